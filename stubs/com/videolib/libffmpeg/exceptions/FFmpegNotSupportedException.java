// Stand-in for the videolib FFmpeg wrapper: thrown where no ffmpeg can run.
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
