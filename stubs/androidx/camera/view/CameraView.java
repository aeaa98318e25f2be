// Stand-in for the camera device (old CameraX's view, not served): a plain grey view that keeps
// the lens, the torch and the binding. A recording has no sensor to read, so stopping it writes an
// empty clip and reports it saved on the main thread.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.CameraX;
import androidx.camera.core.VideoCapture;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraView extends View {

    public CameraX.LensFacing lensFacing;
    public boolean torch;
    public LifecycleOwner owner;
    private File recordingFile;
    private VideoCapture.OnVideoSavedListener listener;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setCameraLensFacing(CameraX.LensFacing lensFacing) {
        this.lensFacing = lensFacing;
    }

    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    /**
     * Only stores the owner, where the real CameraView binds the camera to that lifecycle; here it
     * just lets startRecording proceed.
     */
    public void bindToLifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void startRecording(File file, VideoCapture.OnVideoSavedListener listener) {
        if (owner == null) {
            listener.onError(VideoCapture.UseCaseError.UNKNOWN_ERROR, "The camera is not bound", null);
            return;
        }
        recordingFile = file;
        this.listener = listener;
    }

    public void stopRecording() {
        if (listener == null) {
            return;
        }
        VideoCapture.OnVideoSavedListener saved = listener;
        File file = recordingFile;
        listener = null;
        try {
            new FileOutputStream(file).close();
            new Handler(Looper.getMainLooper()).post(() -> saved.onVideoSaved(file));
        } catch (IOException e) {
            saved.onError(VideoCapture.UseCaseError.UNKNOWN_ERROR, e.getMessage(), e);
        }
    }

}
