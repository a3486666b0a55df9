package wd.videoimage.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video given as extra "videopath". Back returns to the list that opened it, or, after a
 * new collage, to the home screen.
 */
public class VideoViewActivity extends Activity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("videopath"));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        if (!getIntent().getBooleanExtra("fromList", false)) {
            // SINGLE_TOP keeps the running home screen instead of making it anew
            Intent home = new Intent(this, MyCollageActivity.class);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(home);
        }
        finish();
    }
}
