package wd.videoimage.collagemaker.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the app's own ad screen, which back on the home screen opens: it shows no ad, only
 * a line saying so.
 */
public class AdActivityFirst extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("No ad to show");
        setContentView(text);
    }
}
