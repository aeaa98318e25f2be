/*
 * Keeps the ordered list of saved media paths as a JSON array under one key in the private "media"
 * preferences: loadPaths reads it, savePaths writes it back, and addPath appends through both.
 * Separately, it turns a clip into JPEG frames in the cache folder, encodes bitmaps into a GIF
 * file, and opens the share chooser for a file through the app's FileProvider.
 */
package support.app.media.storage.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The saved media list (kept in order in SharedPreferences) and the app's file work.
 */
public final class FileUtils {

    /**
     * Step between the frames taken from a clip, in microseconds.
     */
    public static final long FRAME_STEP_US = 500_000;

    /**
     * A new path with the given extension in the app's files folder; the file is not created.
     */
    public static File createTempFile(Context context, String ext) {
        // The extension is appended as given, so it carries its own dot: ".gif" gives a name of
        // the form <uuid>.gif, and the random UUID keeps repeated calls from clashing.
        return new File(context.getFilesDir(), UUID.randomUUID() + ext);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("media", Context.MODE_PRIVATE);
    }

    public static List<String> loadPaths(Context context) {
        List<String> paths = new ArrayList<>();
        try {
            // A missing key reads as "[]"; stored text that is not a JSON array throws here, and
            // an empty list comes back.
            JSONArray array = new JSONArray(preferences(context).getString("paths", "[]"));
            for (int i = 0; i < array.length(); i++) {
                // An element that fails to read ends the loop, and the paths read before it are
                // still returned.
                paths.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return paths;
    }

    public static void savePaths(Context context, List<String> paths) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // loadPaths right after this already sees the new list.
        preferences(context).edit().putString("paths", new JSONArray(paths).toString()).apply();
    }

    public static void addPath(Context context, String path) {
        List<String> paths = loadPaths(context);
        // Appended at the end with no check, so the same path can be stored twice.
        paths.add(path);
        savePaths(context, paths);
    }

    /**
     * The clip's frames, one every FRAME_STEP_US, saved as JPEG files in the cache folder.
     */
    public static List<File> listFiles(Context context, String path) throws IOException {
        List<File> files = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The metadata gives milliseconds, scaled here to the microseconds getFrameAtTime
            // expects; a missing duration makes parseLong throw NumberFormatException, which this
            // method does not catch.
            long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            // Starts at 0 and stops before the end: a 1500 ms clip gives 1,500,000 µs and frames
            // at 0, 500,000 and 1,000,000, so three frames.
            for (long time = 0; time < duration; time += FRAME_STEP_US) {
                // OPTION_CLOSEST takes the frame nearest the time, not only key frames; a null
                // frame is skipped, so fewer files than steps can come back.
                Bitmap frame = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame != null) {
                    // Random names in the cache folder; the caller owns these files and has to
                    // delete them.
                    File file = new File(context.getCacheDir(), UUID.randomUUID() + ".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    files.add(file);
                }
            }
        } finally {
            // Runs on success and on any throw, freeing the retriever's native resources.
            retriever.release();
        }
        return files;
    }

    /**
     * Writes a looping GIF of the bitmaps in order, each shown delayMs, all at the first one's
     * size. On failure no file is left.
     */
    public static void encodeGif(File file, int delayMs, List<Bitmap> bitmaps) throws IOException {
        // An empty list throws IndexOutOfBoundsException here, before the file is opened, so no
        // file is created.
        int width = bitmaps.get(0).getWidth();
        int height = bitmaps.get(0).getHeight();
        try (OutputStream out = new FileOutputStream(file)) {
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            ImageOptions options = new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS);
            // One buffer serves every frame; it fits because each frame is first scaled to the
            // first frame's size.
            int[] pixels = new int[width * height];
            for (Bitmap bitmap : bitmaps) {
                // A frame of another size is stretched: with frames of 60x40, 40x60 and 60x40, the
                // second one also becomes 60x40.
                Bitmap.createScaledBitmap(bitmap, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
                encoder.addImage(pixels, width, options);
            }
            encoder.finishEncoding();
        } catch (IOException | RuntimeException e) {
            // Try-with-resources has already closed the stream when a catch runs, so the partial
            // file can be removed before the error is rethrown.
            file.delete();
            throw e;
        }
    }

    /**
     * Opens the share chooser for the file through the app's FileProvider.
     */
    public static void shareFile(Context context, File file) {
        // The authority is the package name plus ".files" and has to match the provider the app
        // declares; a file outside that provider's paths makes this throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
        // The MIME type comes from the provider for this uri, and the read grant lets the
        // receiving app open it.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(context.getContentResolver().getType(uri))
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with its default title.
        context.startActivity(Intent.createChooser(intent, null));
    }

}
