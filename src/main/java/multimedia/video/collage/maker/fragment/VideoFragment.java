/*
 * Lists the videos that MediaStore records under the app folder, newest first, in a ListView. Each
 * row comes from a cursor adapter that also gets the image loader. The context can come from the
 * constructor, but onAttach overwrites it before onCreateView queries with it. This lets the
 * no-argument form used on restore work as well.
 */
package multimedia.video.collage.maker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import multimedia.video.collage.maker.adapter.MyVideoCursorAdapter;

import wd.videoimage.collagemaker.R;

/** The VIDEOS tab: the videos MediaStore holds under the app folder, newest first. */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment {
    Context mContext;
    ImageLoader imgLoader;

    /**
     * The context given here is kept only until onAttach replaces it with the one the fragment is
     * attached to.
     */
    public VideoFragment(Context context, ImageLoader imageLoader) {
        this.mContext = context;
        this.imgLoader = imageLoader;
    }

    /** The form the system uses when it restores the tab; onAttach then supplies the context. */
    public VideoFragment() {
        this(null, ImageLoader.getInstance());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.gvMyVideo);
        // The pattern puts slashes on both sides of the folder name, so it matches only a whole
        // path segment. With folder "Clips", "/sdcard/Clips/a.mp4" and "/sdcard/x/Clips/b.mp4"
        // match, but "/sdcard/MyClips/a.mp4" does not.
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DISPLAY_NAME},
                MediaStore.Video.Media.DATA + " like ?",
                new String[]{"%/" + getResources().getString(R.string.app_folder_name) + "/%"},
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // The resolver returns null when the query cannot run; the list then keeps no adapter and
        // shows nothing.
        if (cursor != null) {
            list.setAdapter(new MyVideoCursorAdapter(mContext, R.layout.row_my_item, cursor, imgLoader));
        }
        return rootView;
    }
}
