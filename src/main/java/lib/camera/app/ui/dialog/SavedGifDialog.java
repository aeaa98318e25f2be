/*
 * Alert that the GIF is saved: the positive button passes the file to FileUtils.shareFile for the
 * share chooser, and the negative button only dismisses.
 */
package lib.camera.app.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.renvano.toujun.wawacamera.R;

import support.app.media.storage.util.FileUtils;

import java.io.File;

/**
 * Tells that the GIF is saved, with a share action.
 */
public class SavedGifDialog extends AlertDialog {

    public SavedGifDialog(Context context, File file) {
        super(context);
        setMessage(context.getString(R.string.gif_saved));
        setButton(BUTTON_POSITIVE, context.getString(R.string.share), (dialog, which) -> FileUtils.shareFile(context, file));
        // The cast picks the overload that takes a DialogInterface listener; with a null listener
        // the button only does the dismiss that every AlertDialog button does.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.close), (OnClickListener) null);
    }

}
