/*
 * Alert that the clip is saved: the positive button opens GifMakerActivity with the clip's
 * absolute path under BUNDLE_DATA, the extra the GIF maker reads, and the negative button only
 * dismisses.
 */
package lib.camera.app.ui.dialog;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.renvano.toujun.wawacamera.R;
import com.renvano.toujun.wawacamera.screens.GifMakerActivity;

import java.io.File;

/**
 * Tells that the clip is saved; its action opens the GIF maker on the clip.
 */
public class SavedVideoDialog extends AlertDialog {

    public SavedVideoDialog(Context context, File file) {
        super(context);
        setMessage(context.getString(R.string.video_saved));
        // Started from the context the dialog was built with, using the path captured at
        // construction.
        setButton(BUTTON_POSITIVE, context.getString(R.string.make_gif), (dialog, which) -> context.startActivity(
                new Intent(context, GifMakerActivity.class).putExtra("BUNDLE_DATA", file.getAbsolutePath())));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.close), (OnClickListener) null);
    }

}
