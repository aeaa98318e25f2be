// Replacement for the image loader library (not served): requests decode files with BitmapFactory.
package lib.image.loader;

import android.content.Context;

public final class ImageLoader {

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageRequest asBitmap() {
        return new ImageRequest();
    }

}
