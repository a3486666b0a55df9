// Stand-in for the videolib FFmpeg wrapper: callbacks of loadBinary.
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onSuccess();

    void onFailure();
}
