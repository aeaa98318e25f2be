// Stand-in for the camera device's API (old CameraX, not served): the recording callbacks.
package androidx.camera.core;

import java.io.File;

public final class VideoCapture {

    public enum UseCaseError {
        UNKNOWN_ERROR
    }

    public interface OnVideoSavedListener {
        void onVideoSaved(File file);

        void onError(UseCaseError useCaseError, String message, Throwable cause);
    }

}
