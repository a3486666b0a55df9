// Stand-in for the videolib FFmpeg wrapper: callbacks of a command run.
package com.videolib.libffmpeg;

public interface ResponseHandler {
    void onStart();

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
