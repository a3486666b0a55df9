package wd.videoimage.collagemaker;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the home screen under Robolectric, renders it to
 * target/screens/start.png and prints the texts on screen. Run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MyCollageActivity home = Robolectric.setupActivity(MyCollageActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Rendered " + Screens.shot(home, "start").getAbsolutePath());
        System.out.println("On screen: " + Screens.texts(home.getWindow().getDecorView()));
    }
}
