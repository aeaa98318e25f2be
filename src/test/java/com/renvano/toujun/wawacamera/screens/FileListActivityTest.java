/*
 * Tests the saved-media grid. The controller is built in a field but set up only in start, so
 * start can first write the paths to preferences and the screen reads them on creation. The tests
 * cover the three-column grid, reloading on resume, opening the pager at the tapped item, swipe
 * removal with undo, a picked photo cropped to a square, ignoring a cancelled or unreadable pick,
 * and a loading dialog after coming back from the camera.
 */
package com.renvano.toujun.wawacamera.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.renvano.toujun.wawacamera.R;

import lib.ads.mediation.LoadingDialog;

import com.imagetools.crop.ImageCropper;

import support.app.media.storage.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    private final ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class);
    /**
     * Taken before setup, so start can reach preferences through its application.
     */
    private final FileListActivity activity = controller.get();

    private void start(String... paths) {
        // Written before setup, so onCreate already finds these paths.
        FileUtils.savePaths(activity.getApplication(), Arrays.asList(paths));
        controller.setup();
        TestMedia.idle();
    }

    @Test
    public void gridShowsSavedPathsOnEveryResumeAndOpensPagerAtTappedItem() {
        start("/a.jpg", "/b.jpg", "/c.jpg");
        assertEquals(3, ((GridLayoutManager) activity.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(3, activity.adapter.getItemCount());

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // The tapped position travels as an int extra under the ACTION_ATTACH_DATA key: 1 for the
        // second item.
        assertEquals(1, pager.getIntExtra(Intent.ACTION_ATTACH_DATA, -1));

        FileUtils.addPath(activity, "/d.jpg");
        // The grid reloads from preferences on resume and holds each path as a File, so the new
        // path appears at index 3.
        controller.pause().resume();
        assertEquals(new File("/d.jpg"), activity.adapter.getItem(3));
    }

    @Test
    public void swipeRemovesItemAndUndoPutsItBackAtItsIndex() {
        start("/a.jpg", "/b.jpg", "/c.jpg");
        // The removal reaches preferences at once, not only the adapter.
        activity.swipeCallback.onSwiped(activity.recyclerView.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("/a.jpg", "/c.jpg"), FileUtils.loadPaths(activity));
        assertEquals(Arrays.asList(new File("/a.jpg"), new File("/c.jpg")), activity.adapter.items);

        TestMedia.idle();
        // Undo has to restore both the stored list and the adapter, with /b.jpg back at index 1.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"), FileUtils.loadPaths(activity));
        assertEquals(new File("/b.jpg"), activity.adapter.getItem(1));
    }

    /**
     * Picks through the picker and crops through the cropper, as bannerLayout starts them.
     */
    private void addPhoto(int pickResult, File source) throws Exception {
        // The banner starts the picker; the pick answer leads to a crop request only for a usable
        // image.
        activity.findViewById(R.id.bannerLayout).performClick();
        TestMedia.pick(activity, pickResult, new Intent().setData(Uri.fromFile(source)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // No crop request means the pick was cancelled or rejected, and nothing more is delivered.
        if (crop != null) {
            // The screen starts the crop with request code 1230.
            assertEquals(1230, crop.requestCode);
            // The crop's output file exists before the cropper ends, cancelled or not.
            new File(crop.intent.getStringExtra("destination")).createNewFile();
            Activity cropper = Robolectric.buildActivity(ImageCropper.class, crop.intent).setup().get();
            // Hands the cropper's own result code back to the list screen, with no data.
            shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        }
        // Pause and resume, so the grid reloads from preferences.
        controller.pause().resume();
    }

    @Test
    public void pickedPhotoIsCroppedToASquareAndAdded() throws Exception {
        start();
        // An 80x40 picture should come back as a 40x40 square.
        addPhoto(Activity.RESULT_OK, TestMedia.image(new File(activity.getCacheDir(), "wide.jpg"), 80, 40));

        List<String> paths = FileUtils.loadPaths(activity);
        assertEquals(1, paths.size());
        Bitmap cropped = BitmapFactory.decodeFile(paths.get(0));
        // The side of the square equals the shorter side of the source.
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(new File(paths.get(0)), activity.adapter.getItem(0));
    }

    @Test
    public void cancelledPickOrUnreadablePhotoAddsNothing() throws Exception {
        // Makes Robolectric's BitmapFactory refuse data that is not an image, so the text file
        // fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        start();
        File text = new File(activity.getCacheDir(), "note.jpg");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not an image");
        }
        // A cancelled pick adds nothing.
        addPhoto(Activity.RESULT_CANCELED, text);
        // A text file named like a JPEG, picked with RESULT_OK, adds nothing either.
        addPhoto(Activity.RESULT_OK, text);

        assertTrue(FileUtils.loadPaths(activity).isEmpty());
        assertEquals(0, activity.adapter.getItemCount());
    }

    @Test
    public void comingBackFromCameraShowsLoadingOnce() {
        start();
        activity.findViewById(R.id.btnCapture).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A full stop and restart, as when the camera screen closes and this one returns.
        controller.pause().stop().restart().start().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().restart().start().resume();
        // Only the first return shows the loading dialog; the second shows no new one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

}
