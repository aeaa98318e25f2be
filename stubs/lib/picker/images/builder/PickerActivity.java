// Replacement for the image picker library (not served): hands the choosing to the system's
// picker, copies each chosen image into the cache folder and returns them as "selectedImages".
package lib.picker.images.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class PickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(getIntent().getIntExtra("theme", 0));
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("mode", 2) != 1), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            File file = new File(getCacheDir(), UUID.randomUUID() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                images.add(new Image(file.getPath()));
            } catch (IOException ignored) {
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
        }
        finish();
    }

}
