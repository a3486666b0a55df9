/*
 * Shared helpers for the Robolectric tests. shot and texts capture what a screen draws and says,
 * and idleUntil and idleTasks turn the main looper so posted and background work can finish before
 * asserting. idleTasks builds on idleUntil.
 */
package wd.videoimage.collagemaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: render a screen to target/screens/NAME.png, list its texts, let the main looper run. */
public class Screens {
    /**
     * Idles first so pending layout and posts are done, then draws the decor view at its laid-out
     * size. A size of 0 makes createBitmap throw. The path is relative to the working directory.
     */
    public static File shot(Activity activity, String name) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Walks the tree depth-first in child order, skipping any view that is not VISIBLE along with
     * all its children, and any empty text.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs the main looper until cond holds, letting background work go on, for at most seconds. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> cond, int seconds) throws Exception {
        // Deadline in wall-clock time; every check, idle and 20 ms sleep counts against it.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the AsyncTasks started so far have ended: they run one after another. */
    public static void idleTasks() throws Exception {
        // Starts an empty task: AsyncTask's default executor runs tasks one at a time, so by the
        // time this task reaches FINISHED, which happens on the main thread after its result is
        // delivered, every earlier task has ended too.
        android.os.AsyncTask<Void, Void, Void> last = new android.os.AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        idleUntil(() -> last.getStatus() == android.os.AsyncTask.Status.FINISHED, 30);
    }
}
