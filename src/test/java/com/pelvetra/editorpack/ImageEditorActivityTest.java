/*
 * Robolectric tests for the photo editor, plus shared helpers that the tool tests in other
 * packages reuse. `photo` writes a test JPEG and `editor` opens the editor on it through the
 * "imagepath" extra. `tool` taps a child of the tool strip and builds the activity from the
 * captured intent, and `back` hands that tool's result to the editor. The photo travels only
 * through the static `Utils.tempbitmap`, so a test calls `editor`, then `tool`, then the tool's
 * apply button, then `back`, in that order. The tests cover opening from a path or from the
 * picker, adding and editing text, saving, and every tool handing back unchanged pixels when
 * applied with no edits.
 */
package com.pelvetra.editorpack;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.dortevan.CallOutActivity;
import com.pelvetra.BitmapUtils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.Screens;
import wd.videoimage.collagemaker.Touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorActivityTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so saved photos do not
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A white jpg of the given size whose left quarter is black. */
    public static File photo(File dir, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        android.graphics.Paint black = new android.graphics.Paint();
        black.setColor(Color.BLACK);
        // Integer division sets the black band's width: for 300x200 it covers x 0 to 75, and for
        // 1600 it covers x 0 to 400, which becomes x 0 to 80 once the photo is fitted to 320 wide.
        new android.graphics.Canvas(bitmap).drawRect(0, 0, width / 4, height, black);
        File file = new File(dir, "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // At quality 95 the JPEG is lossy, so pixels near the band's edge are not exactly black or
        // white, and the tests compare colours against thresholds.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // The name is always photo.jpg, so a second call on the same directory overwrites the
        // first file; tests that need two photos pass different folders.
        out.close();
        return file;
    }

    /**
     * Copies the bitmap row by row with a stride of its width into an array of width × height
     * values, so two bitmaps can be compared exactly with `Arrays.equals`.
     */
    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The editor on a 300x200 photo, as the tool tests start. */
    public static ImageEditorActivity editor(TemporaryFolder tmp) throws Exception {
        return editor(photo(tmp.getRoot(), 300, 200));
    }

    public static ImageEditorActivity editor(File photo) {
        // `setup()` runs the create, start and resume steps, and `visible()` attaches the window
        // so that views are measured; the tests read view sizes such as `drawText` and `flEditor`.
        return Robolectric.buildActivity(ImageEditorActivity.class,
                new Intent().putExtra("imagepath", photo.getPath())).setup().visible().get();
    }

    /** Starts tool number tool from the editor's strip, as a tap does, and builds that screen. */
    public static <T extends Activity> T tool(ImageEditorActivity editor, int tool, Class<T> screen) {
        ((ViewGroup) editor.findViewById(R.id.ll_tools)).getChildAt(tool).performClick();
        // The shadow records the intent instead of starting anything; if the tap started nothing,
        // this is null and the next line fails.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // This checks identity, not equality: the editor must put its own frame bitmap object into
        // the static before it launches a tool.
        assertSame(ImageEditorActivity.getFrameBitmap(), Utils.tempbitmap);
        // The tool is built from the very intent the editor sent, so it sees the same extras.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Hands the tool's answer back to the editor. */
    public static void back(ImageEditorActivity editor, Activity tool) {
        // The tool must already have called `setResult` with OK, which its apply button is
        // expected to do.
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        // The result carries no data, so the edited picture reaches the editor only through
        // `Utils.tempbitmap`.
        shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_OK, null);
        // After the result, the editor is expected to adopt that same bitmap object both as its
        // frame and as the drawable in `iv_photo`.
        assertSame(Utils.tempbitmap, ImageEditorActivity.getFrameBitmap());
        assertSame(Utils.tempbitmap, ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) editor.findViewById(R.id.iv_photo)).getDrawable()).getBitmap());
    }

    @Test
    public void opensAddsTextRunsAToolAndSaves() throws Exception {
        ImageEditorActivity editor = editor(photo(tmp.getRoot(), 800, 600));
        // The frame keeps the photo's full 800x600 size; only the copies handed to the tools are
        // fitted to the screen.
        assertEquals(800, ImageEditorActivity.getFrameBitmap().getWidth());
        assertEquals(600, ImageEditorActivity.getFrameBitmap().getHeight());

        // The count of red pixels below relies on the first colour swatch giving red text, because
        // the photo holds only black and white.
        editor.findViewById(R.id.btn_text_add).performClick();
        ((EditText) editor.findViewById(R.id.et_text)).setText("Hello");
        ((ViewGroup) editor.findViewById(R.id.ll_text_colors)).getChildAt(0).performClick();
        ((Spinner) editor.findViewById(R.id.sp_font)).setSelection(2);
        Screens.shot(editor, "editor_text");

        // Exactly one file is expected in the VideoCollageMaker folder, so nothing may have been
        // saved there earlier in this test.
        editor.findViewById(R.id.btn_save).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker").listFiles();
        assertEquals(1, saved.length);
        Bitmap jpg = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved JPEG keeps the full 800 width, so the text is burned into the full-size frame.
        assertEquals(800, jpg.getWidth());
        int red = 0;
        // Samples every second pixel in each direction, 400 × 300 = 120000 samples, and counts
        // those with strong red and weak green and blue.
        for (int y = 0; y < 600; y += 2) {
            for (int x = 0; x < 800; x += 2) {
                int p = jpg.getPixel(x, y);
                if (Color.red(p) > 150 && Color.green(p) < 120 && Color.blue(p) < 120) {
                    red++;
                }
            }
        }
        // The sample count goes into the message so that a failure shows how much text was found.
        assertTrue("text pixels: " + red, red > 50);

        // Tool 8 is the call-out screen; it is applied without edits, and `back` checks the
        // handoff.
        CallOutActivity callout = tool(editor, 8, CallOutActivity.class);
        callout.findViewById(R.id.btn_apply).performClick();
        back(editor, callout);
    }

    @Test
    public void withNoPathItAsksThePicker() throws Exception {
        // Without an "imagepath" extra, the editor is expected to ask for any image through
        // `ACTION_GET_CONTENT`.
        ImageEditorActivity editor = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(tmp.getRoot(), 800, 600))));
        // The picked file's URI loads the photo at its full 800 width, just as a path does.
        assertEquals(800, ImageEditorActivity.getFrameBitmap().getWidth());

        // a picked file that is no picture closes the editor, as one that cannot be read does
        File text = tmp.newFile("notes.txt");
        java.nio.file.Files.write(text.toPath(), "not a photo".getBytes());
        // A second editor is used so that the failing pick starts from a fresh picker request.
        ImageEditorActivity other = Robolectric.buildActivity(ImageEditorActivity.class).setup().get();
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(text)));
        // A file that does not decode as an image must finish the editor and show the toast, not
        // leave an empty frame.
        assertTrue(other.isFinishing());
        assertEquals("The photo could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingATextPutsItInTheTypeBoxToEdit() throws Exception {
        ImageEditorActivity editor = editor(tmp);
        EditText box = (EditText) editor.findViewById(R.id.et_text);
        // These are centre coordinates of the text view, taken after layout; each touch below is
        // an offset from this centre.
        int x = editor.drawText.getWidth() / 2, y = editor.drawText.getHeight() / 2;
        editor.findViewById(R.id.btn_text_add).performClick();
        box.setText("Hello");
        Touch.snap(editor.drawText);
        // The drag runs from 5 right of centre to 145 left, which moves the Hello text 150 px to
        // the left.
        Touch.stroke(editor.drawText, x + 5, y + 5, x - 145, y + 5);
        editor.findViewById(R.id.btn_text_add).performClick();
        box.setText("World");
        Touch.snap(editor.drawText);
        // The tap lands 140 px left of centre, where Hello was dragged, not on the new World text
        // at the centre, so the box is expected to load Hello.
        Touch.stroke(editor.drawText, x - 140, y + 10);
        assertEquals("Hello", box.getText().toString());
        // Typing now edits only the selected object: entry 0 becomes "Hello!" and entry 1 stays
        // "World". Both are read by reflection.
        box.append("!");
        assertEquals("Hello!", ReflectionHelpers.getField(editor.drawText.text_objects.get(0), "typeString"));
        assertEquals("World", ReflectionHelpers.getField(editor.drawText.text_objects.get(1), "typeString"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachToolHandsBackJustThePhotoItWasHanded() throws Exception {
        // Strip positions 2 to 8; these index `ImageEditorActivity.TOOLS` and `TOOL_NAMES`.
        int[] tools = {2, 3, 4, 5, 6, 7, 8};
        // One photo is larger than the image area and one is smaller, so both branches of the
        // fitting are checked.
        for (int[] size : new int[][]{{1600, 1200}, {300, 200}}) {
            // Each size gets its own folder because `photo` always writes photo.jpg.
            ImageEditorActivity editor = editor(photo(tmp.newFolder(), size[0], size[1]));
            for (int tool : tools) {
                Activity screen = tool(editor, tool, (Class<Activity>) ImageEditorActivity.TOOLS[tool]);
                Bitmap handed = Utils.tempbitmap;
                Screens.idleTasks();
                // fitted to the image area: a photo bigger than it comes as wide as the screen
                assertEquals(Math.min(size[0], editor.flEditor.getWidth()), handed.getWidth());
                assertTrue(handed.getHeight() <= ImageEditorActivity.mainheight);
                // Tools at positions below 6 use the apply button id `apply_btn`; those from 6 up
                // use `btn_apply`.
                screen.findViewById(tool < 6 ? R.id.apply_btn : R.id.btn_apply).performClick();
                back(editor, screen);
                // With no edits, the returned bitmap must match the handed one in size and in
                // every pixel; the tool's name is the failure message.
                assertEquals(handed.getWidth(), Utils.tempbitmap.getWidth());
                assertEquals(handed.getHeight(), Utils.tempbitmap.getHeight());
                assertTrue(ImageEditorActivity.TOOL_NAMES[tool], java.util.Arrays.equals(pixels(handed),
                        pixels(Utils.tempbitmap)));
            }
        }
    }
}
