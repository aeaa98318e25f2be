// Replacement for the image cropper library (not served): writes the largest centred square of the
// source image to the destination as JPEG and answers request 1230. A source that can't be decoded
// leaves the destination unwritten.
package com.imagetools.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCropper extends Activity {

    public static void start(Activity activity, String source, String destination) {
        activity.startActivityForResult(new Intent(activity, ImageCropper.class)
                .putExtra("source", source).putExtra("destination", destination), 1230);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("source"));
        if (bitmap != null) {
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
            try (OutputStream out = new FileOutputStream(getIntent().getStringExtra("destination"))) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(RESULT_OK);
            } catch (IOException ignored) {
            }
        }
        finish();
    }

}
