/*
 * Tests the sticker grid. `local` writes a 30x20 PNG into the app's Stickers/<folder> directory,
 * and `open` starts the grid on the "animal" tab. Each tab is expected to list its asset stickers
 * first, then any local files. Tapping an item decodes that sticker into the static `bmp` and
 * answers OK, while Back answers cancelled.
 */
package multimedia.video.collage.maker.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageStickerGridActivityTest {

    static void local(String folder, String name) throws Exception {
        // Files go under the app's files directory, one subfolder per tab name.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Stickers/" + folder);
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        // The 30x20 size is unlike the asset stickers, so a decoded width of 30 shows that the
        // local file was the one used.
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    CollageStickerGridActivity open() {
        return Robolectric.buildActivity(CollageStickerGridActivity.class,
                new Intent().putExtra("folderName", "animal")).setup().get();
    }

    @Test
    public void eachTabListsItsAssetsAndLocalFilesAndATapAnswersTheSticker() throws Exception {
        local("animal", "mine.png");
        local("birthday", "cake.png");
        local("birthday", "candle.png");
        CollageStickerGridActivity activity = open();
        // With one local file, the animal tab lists 4 entries, and entry 0 is an asset.
        assertEquals(4, activity.list.size());
        assertTrue(activity.list.get(0).path.equals("assets://stickers/animal/animal0.png"));
        Screens.shot(activity, "stickers");
        activity.findViewById(R.id.btn_baby).performClick();
        assertEquals("assets://stickers/baby/baby0.png", activity.list.get(0).path);
        // The baby tab, with no local file, lists 4 entries.
        assertEquals(4, activity.list.size());
        activity.findViewById(R.id.btn_birth).performClick();
        // The birthday tab, with two local files, lists 5 entries.
        assertEquals(5, activity.list.size());

        // a local file past the assets decodes from its path
        activity.onItemClick(null, null, 4, 4);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(CollageStickerGridActivity.bmp);
        assertEquals(30, CollageStickerGridActivity.bmp.getWidth());
        activity = open();
        // A fresh grid on the animal tab; position 1 is an asset, and its decoded width is
        // expected to be 96.
        activity.onItemClick(null, null, 1, 1);
        assertEquals(96, CollageStickerGridActivity.bmp.getWidth());
    }

    @Test
    public void backAnswersCanceled() {
        CollageStickerGridActivity activity = open();
        activity.findViewById(R.id.btnBack).performClick();
        // Back finishes with `RESULT_CANCELED` rather than OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
