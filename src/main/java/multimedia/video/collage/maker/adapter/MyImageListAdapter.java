package multimedia.video.collage.maker.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvetra.editorpack.ImageEditorActivity;

import java.io.File;
import java.util.ArrayList;

import wd.videoimage.collagemaker.R;

/**
 * The IMAGES tab's rows: a square card per jpg with its thumbnail and name; delete and share like
 * the video rows, and a tap opens the picture in the photo editor.
 */
public class MyImageListAdapter extends BaseAdapter {
    Context context;
    ImageLoader imageLoader;
    ArrayList<String> fileList;

    public MyImageListAdapter(Context context, ImageLoader imageLoader, ArrayList<String> fileList) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.fileList = fileList;
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row has the same layout, so the lookups below find the same ids in it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.row_my_item, parent, false);
        final String path = fileList.get(position);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // The card is made a square as wide as the screen in pixels, with 24 px margins at the
        // sides and 12 px at the top.
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(width, width);
        para.setMargins(24, 12, 24, 0);
        view.findViewById(R.id.card_view).setLayoutParams(para);
        ((TextView) view.findViewById(R.id.tvVideoTitle)).setText(new File(path).getName());
        ImageView thumb = (ImageView) view.findViewById(R.id.ivVideoThumb);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage("file://" + path, thumb);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageEditorActivity reads the "imagepath" extra and opens the file directly,
                // without the picker.
                context.startActivity(new Intent(context, ImageEditorActivity.class).putExtra("imagepath", path));
            }
        });
        view.findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A content URI from FileProvider lets the receiving app read the file;
                // getUriForFile fails unless the authority matches a provider declared for the
                // app.
                Uri uri = FileProvider.getUriForFile(context.getApplicationContext(),
                        "fcom.collage.imagevideo.provider", new File(path));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lets the user pick which app to share with.
                context.startActivity(Intent.createChooser(share, "Share this"));
            }
        });
        view.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("Are you sure?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The file is deleted first; then its path leaves the list and the
                                // grid is told to draw again without that row.
                                new File(path).delete();
                                // remove(Object) drops only the first equal string, so with
                                // duplicate paths each delete takes away one row.
                                fileList.remove(path);
                                notifyDataSetChanged();
                            }
                        }).setNegativeButton("No", null).show();
            }
        });
        return view;
    }
}
