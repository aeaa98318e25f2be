// Replacement for the image loader library (not served): decodes the model file with BitmapFactory
// to fit the target size, keeping its proportions, and hands the bitmap to the target.
package lib.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import lib.image.loader.request.TargetSize;

import java.util.concurrent.Executor;

public class ImageRequest {

    public Object model;
    public boolean isModelSet;

    public void into(TargetSize<Bitmap> target, TargetSize<Bitmap> listener, ImageRequest options, Executor executor) {
        executor.execute(() -> {
            String path = String.valueOf(options.model);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (bounds.outWidth / (decode.inSampleSize * 2) >= target.width
                    && bounds.outHeight / (decode.inSampleSize * 2) >= target.height) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap != null) {
                float scale = Math.min((float) target.width / bitmap.getWidth(), (float) target.height / bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            listener.onResult(bitmap);
        });
    }

}
