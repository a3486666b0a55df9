// Stand-in for the videolib FFmpeg wrapper, which ships its own ffmpeg binary: this one hands each
// command to the machine's ffmpeg and reports start, success or failure (with ffmpeg's output) and
// finish on the main thread.
package com.videolib.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String binary;

    /**
     * The context is ignored here, while the wrapper this imitates uses it to find the ffmpeg
     * binary it installs among the app's own files.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Finds ffmpeg on the PATH. */
    public void loadBinary(FFmpegLoadBinaryResponseHandler responseHandler) throws FFmpegNotSupportedException {
        responseHandler.onStart();
        for (String dir : String.valueOf(System.getenv("PATH")).split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (f.canExecute()) {
                binary = f.getAbsolutePath();
            }
        }
        if (binary != null) {
            responseHandler.onSuccess();
        } else {
            responseHandler.onFailure();
        }
        responseHandler.onFinish();
    }

    /** Runs ffmpeg with the given arguments on a worker thread. */
    public void execute(final String[] cmd, final ResponseHandler responseHandler) throws FFmpegNotSupportedException {
        if (binary == null) {
            throw new FFmpegNotSupportedException("ffmpeg is not loaded");
        }
        responseHandler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> args = new ArrayList<String>();
                args.add(binary);
                args.addAll(Arrays.asList(cmd));
                String output;
                boolean ok;
                try {
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    InputStream in = process.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    ok = process.waitFor() == 0;
                    output = out.toString();
                } catch (Exception e) {
                    ok = false;
                    output = String.valueOf(e);
                }
                final boolean success = ok;
                final String message = output;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            responseHandler.onSuccess(message);
                        } else {
                            responseHandler.onFailure(message);
                        }
                        responseHandler.onFinish();
                    }
                });
            }
        }).start();
    }
}
