/*
 * Tests the GIF maker screen started with no clip. addFrames answers the screen as the image
 * picker would, with request code 553 and a list of Image under selectedImages; frame writes test
 * images into the cache folder. The tests cover single and multiple picks, drag and swipe with
 * undo, the fps label, the two-frame minimum, the saved GIF's frame delays, and a cancel that
 * comes before the job runs. gifDelays reads the delays back by walking the GIF's blocks.
 */
package com.renvano.toujun.wawacamera.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renvano.toujun.wawacamera.R;

import lib.camera.app.ui.dialog.SavedGifDialog;
import lib.tasks.core.TaskExecutor;

import com.esafirm.imagepicker.model.Image;
import com.google.android.material.R.id;

import support.app.media.storage.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GifMakerActivityTest {

    /**
     * Built with no intent, so no clip is split into frames and the list starts empty.
     */
    private final GifMakerActivity activity = Robolectric.buildActivity(GifMakerActivity.class).setup().get();

    private File frame(String name, int width, int height) throws Exception {
        return TestMedia.image(new File(activity.getCacheDir(), name), width, height);
    }

    /**
     * Hands the frames to the screen as the picker answers it.
     */
    private void addFrames(File... frames) {
        ArrayList<Image> images = new ArrayList<>();
        for (File frame : frames) {
            images.add(new Image(frame.getPath()));
        }
        // Calls the result handler directly, with the picker's request code and extra key.
        activity.onActivityResult(553, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", images));
        TestMedia.idle();
    }

    private RecyclerView.ViewHolder holder(int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickedImagesAreAppendedAndSwapWithEmptyGalleryButton() throws Exception {
        View empty = activity.findViewById(R.id.btnEmptyGallery);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        // A ClipData with two items stands for a multi-select answer; the setData intent below
        // stands for a single pick.
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(frame("a.jpg", 20, 20)));
        clip.addItem(new ClipData.Item(Uri.fromFile(frame("b.jpg", 20, 20))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        TestMedia.pick(activity, Activity.RESULT_OK, picked);
        activity.findViewById(R.id.btnGallery).performClick();
        // The second pick goes through btnGallery, once frames are present.
        TestMedia.pick(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(frame("c.jpg", 20, 20))));

        assertEquals(3, activity.adapter.getItemCount());
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        // With frames present, the list shows and the empty-gallery button hides.
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void dragMovesFrameAndSwipeRemovesOneWithUndo() throws Exception {
        File a = frame("a.jpg", 20, 20), b = frame("b.jpg", 20, 20), c = frame("c.jpg", 20, 20);
        addFrames(a, b, c);
        // Moving row 0 onto row 1 swaps them: a, b, c becomes b, a, c.
        activity.dragCallback.onMove(activity.recyclerView, holder(0), holder(1));
        assertEquals(Arrays.asList(b, a, c), activity.adapter.items);

        // A right swipe on the last row removes c.
        activity.dragCallback.onSwiped(holder(2), ItemTouchHelper.RIGHT);
        assertEquals(Arrays.asList(b, a), activity.adapter.items);
        TestMedia.idle();
        activity.findViewById(id.snackbar_action).performClick();
        // Undo puts c back at index 2.
        assertEquals(Arrays.asList(b, a, c), activity.adapter.items);
    }

    @Test
    public void speedLabelShowsFramesPerSecond() {
        assertEquals("24 fps", activity.speedLabel.getText().toString());
        activity.speedSeekBar.setProgress(4);
        // Progress 4 shows 10 fps.
        assertEquals("10 fps", activity.speedLabel.getText().toString());
    }

    @Test
    public void createNeedsTwoFramesThenSavesGifAtChosenSpeed() throws Exception {
        addFrames(frame("a.jpg", 60, 40));
        // One frame is not enough: the screen shows a snackbar warning and starts no job.
        activity.findViewById(R.id.btnCreate).performClick();
        TestMedia.idle();
        assertEquals(activity.getString(R.string.min_two_images_combine_warning),
                ((TextView) activity.findViewById(id.snackbar_text)).getText().toString());
        activity.findViewById(id.snackbar_action).performClick();
        // The snackbar action reopens the picker with request code 553.
        assertEquals(553, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // Three frames of mixed shapes, a portrait one between two landscape ones.
        addFrames(frame("b.jpg", 40, 60), frame("c.jpg", 60, 40));
        activity.findViewById(R.id.btnCreate).performClick();
        // Waits for every job the screen queued, so the file and its path are written before the
        // checks.
        for (Future task : activity.pendingTasks.values()) {
            task.get();
        }
        TestMedia.idle();

        List<String> paths = FileUtils.loadPaths(activity);
        assertEquals(1, paths.size());
        // Each of the three frames carries a delay of 4 hundredths of a second at the default 24
        // fps.
        assertEquals(Arrays.asList(4, 4, 4), gifDelays(Files.readAllBytes(new File(paths.get(0)).toPath())));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SavedGifDialog);
    }

    @Test
    public void cancelStopsTheGifBeingMade() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        // Swaps the shared executor for a single thread; the job submitted next holds that thread
        // until the latch opens, so the GIF job waits behind it.
        TaskExecutor.executor = Executors.newSingleThreadExecutor();
        TaskExecutor.executor.submit(() -> busy.await(10, TimeUnit.SECONDS));
        addFrames(frame("a.jpg", 20, 20), frame("b.jpg", 20, 20));

        activity.findViewById(R.id.btnCreate).performClick();
        // Cancel comes while the GIF job is still queued.
        activity.findViewById(R.id.btnCancel).performClick();
        busy.countDown();
        TaskExecutor.executor.shutdown();
        // Shutdown still lets queued work run, so awaiting termination makes sure nothing is
        // pending before the checks.
        TaskExecutor.executor.awaitTermination(10, TimeUnit.SECONDS);
        TestMedia.idle();

        assertEquals(View.GONE, activity.findViewById(R.id.statusLayout).getVisibility());
        // No saved path and no saved dialog: the cancelled job made no GIF.
        assertTrue(FileUtils.loadPaths(activity).isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Each frame's delay in hundredths of a second, walking the GIF's blocks.
     */
    private static List<Integer> gifDelays(byte[] gif) {
        List<Integer> delays = new ArrayList<>();
        // Starts past the 6-byte header and the 7-byte screen descriptor; when the high bit of the
        // packed byte at offset 10 is set, a global color table of 3 × 2^(n+1) bytes follows, n
        // being its low three bits, so n = 7 gives 768 bytes.
        int i = 13 + ((gif[10] & 0x80) != 0 ? 3 << ((gif[10] & 7) + 1) : 0);
        // 0x3B is the trailer byte that ends the file.
        while (gif[i] != 0x3B) {
            // 0x21 starts an extension; label 0xF9 marks a graphic control extension, whose delay
            // is a little-endian 16-bit value at offsets 4 and 5.
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xFF) == 0xF9) {
                    delays.add((gif[i + 4] & 0xFF) | (gif[i + 5] & 0xFF) << 8);
                }
                // Skips the introducer and the label; the sub-block loop below skips the
                // extension's data.
                i += 2;
            } else {
                // Otherwise this is an image descriptor: its packed byte sits at offset 9, and a
                // local color table follows when that byte's high bit is set.
                int flags = gif[i + 9];
                // The 10 descriptor bytes plus the byte with the LZW minimum code size make 11,
                // and the image data sub-blocks follow.
                i += 11 + ((flags & 0x80) != 0 ? 3 << ((flags & 7) + 1) : 0);
            }
            // Each sub-block starts with its length byte; a zero length ends the chain.
            while (gif[i] != 0) {
                i += (gif[i] & 0xFF) + 1;
            }
            // Steps past the zero terminator to the next block.
            i++;
        }
        return delays;
    }

}
