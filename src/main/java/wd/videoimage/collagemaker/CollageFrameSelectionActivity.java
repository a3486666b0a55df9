/*
 * Shows a full-screen grid of frame thumbnails and opens CollageMakerActivity with the number of
 * the tapped layout. The eleven drawables in imageId feed FrameSelectAdapter, and a grid tap turns
 * its zero-based position into a one-based layout number. The back button and system back both
 * close the screen.
 */
package wd.videoimage.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import multimedia.video.collage.maker.adapter.FrameSelectAdapter;
import multimedia.video.collage.maker.utils.Utils;

public class CollageFrameSelectionActivity extends Activity {

    ImageView btn_back;
    Typeface typefaceTitle;
    TextView textViewTitle;

    GridView grid;
    FrameSelectAdapter adapter;
    /**
     * Order matters because index p is sent as p + 1, so grid_2 at index 0 sends 1 and grid_12 at
     * index 10 sends 11.
     */
    int[] imageId = {R.drawable.grid_2, R.drawable.grid_3, R.drawable.grid_4, R.drawable.grid_5, R.drawable.grid_6,
            R.drawable.grid_7, R.drawable.grid_8, R.drawable.grid_9, R.drawable.grid_10, R.drawable.grid_11, R.drawable.grid_12};

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both window calls come before setContentView, because a window feature must be requested
        // before any content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lay_selectframe);

        // The banner container in this layout is hidden.
        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.banerads);
        relativeLayout.setVisibility(View.GONE);

        // Loads the title font from the asset path in Utils.appFontTitle; createFromAsset throws
        // if that asset is missing.
        typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), Utils.appFontTitle);

        btn_back = (ImageView) findViewById(R.id.btnBack);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setTypeface(typefaceTitle);

        grid = (GridView) findViewById(R.id.grid);
        adapter = new FrameSelectAdapter(this, imageId);
        grid.setAdapter(adapter);

        btn_back.setOnClickListener(new BackClickListener());
        grid.setOnItemClickListener(new GridItemClickListener());
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            CollageFrameSelectionActivity.this.finish();
        }
    }

    class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The layout number travels in a Bundle under the key position.
            Intent i = new Intent(CollageFrameSelectionActivity.this, CollageMakerActivity.class);
            Bundle bundle = new Bundle();
            // frame layouts are numbered from 1
            bundle.putInt("position", position + 1);
            i.putExtras(bundle);
            startActivity(i);
        }

    }

}
