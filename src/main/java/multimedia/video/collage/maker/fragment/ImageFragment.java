/*
 * Shows the JPEG files saved under the app's folder on external storage in a list. When its view
 * is created, it first empties the TMPIMG folder inside that folder. It then walks the folder and
 * its subfolders, collecting paths that end in jpg into fileList. It hands the list to
 * MyImageListAdapter only if at least one path was found. The context may be replaced in onAttach,
 * so the adapter gets whichever context is current when the view is built.
 */
package multimedia.video.collage.maker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import multimedia.video.collage.maker.adapter.MyImageListAdapter;

import wd.videoimage.collagemaker.R;

@SuppressLint("ValidFragment")
public class ImageFragment extends Fragment {
	Context mContext;
	ListView gvVideoList;
	ArrayList<String> fileList;
	ImageLoader imgLoader;

	public ImageFragment(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.imgLoader = imageLoader;
		fileList = new ArrayList<String>();
	}

	/** The form the system uses when it restores the tab; onAttach then supplies the context. */
	public ImageFragment() {
		this(null, ImageLoader.getInstance());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Replaces the context given to the constructor, which is null when the fragment was
		// created through the no-argument constructor.
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_video, container,
				false);

		FindByID(rootView);

		// Clearing TMPIMG before the scan keeps its leftover images out of the list, since that
		// folder lies inside the scanned one.
		deleteFileFromTemp();
		String templatedirpath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ getResources().getString(R.string.app_folder_name);
		
		if (new File(templatedirpath).exists()) {
			listFile(templatedirpath);
		}
		// With no images found, the list gets no adapter and shows nothing.
		if (fileList.size() > 0) {

			gvVideoList.setAdapter(new MyImageListAdapter(mContext, imgLoader, fileList));

		}

		return rootView;

	}

	/**
	 * Deletes each direct entry of TMPIMG; File.delete does not recurse, so a subfolder that still
	 * holds files stays.
	 */
	private void deleteFileFromTemp() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ "/"
				+ getResources()
						.getString(R.string.app_folder_name).toString()
				+ "/TMPIMG";

		File file = new File(path);

		if (file.exists()) {
			File[] files = file.listFiles();
			// null when the folder cannot be read
			if (files == null)
				return;

			for (File f : files) {
				if (f.exists()) {
					f.delete();
				}
			}
		}
	}

	private void FindByID(View rootView) {
		gvVideoList = (ListView) rootView.findViewById(R.id.gvMyVideo);

	}

	/**
	 * Handles two levels inline, files at the top and files in each immediate subfolder, and
	 * passes anything deeper back to listFile, so every depth is covered. Matching is a
	 * case-sensitive suffix test, so photo.jpg is kept but photo.JPG and photo.png are not. Paths
	 * are appended to fileList.
	 */
	public void listFile(String directoryName) {

		File directory = new File(directoryName);

		// get all the files from a directory
		File[] fList = directory.listFiles();
		// null when the folder cannot be read
		if (fList == null)
			return;
		for (int i = 0; i < fList.length; i++) {

			if (fList[i].isDirectory()) {
				File directory_inside = fList[i];

				// get all the files from a directory
				File[] fList_inside = directory_inside.listFiles();
				if (fList_inside == null)
					continue;

				for (int j = 0; j < fList_inside.length; j++) {
					File file = fList_inside[j];
					System.out.println(file);
					if (file.isDirectory()) {
						listFile(file.getAbsolutePath());
					} else {

						String imagepath = file.getPath();
						if (imagepath.endsWith("jpg")) {
							fileList.add(imagepath);
						}
					}

				}
			} else {
				File file = fList[i];
				String imagepath = file.getPath();
				if (imagepath.endsWith("jpg")) {
					fileList.add(imagepath);
				}
			}

		}

	}

}
