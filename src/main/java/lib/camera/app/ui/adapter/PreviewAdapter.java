/*
 * Binds the same way as MediaAdapter, but each page inflates item_preview, whose root must also be
 * an ImageView.
 */
package lib.camera.app.ui.adapter;

import android.content.Context;

import com.renvano.toujun.wawacamera.R;

/**
 * The pages of a ViewPager2: one whole image a path.
 */
public class PreviewAdapter extends MediaAdapter {

    public PreviewAdapter(Context context) {
        super(context);
        layoutId = R.layout.item_preview;
    }

}
