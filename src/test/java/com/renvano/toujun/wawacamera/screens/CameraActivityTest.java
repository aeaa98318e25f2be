/*
 * Drives CameraActivity under Robolectric. open grants the given permissions before the screen is
 * created. answer checks which permission the screen asked for last, grants it and feeds the
 * result back. The tests cover the permission order and the 15-second recording limit, the lens
 * and torch toggles, and the path from a saved clip through SavedVideoDialog to GifMakerActivity,
 * whose frames and clip are gone once it is destroyed.
 */
package com.renvano.toujun.wawacamera.screens;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.CameraX;

import com.renvano.toujun.wawacamera.R;

import lib.camera.app.ui.dialog.SavedVideoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private CameraActivity open(String... granted) {
        // Granted before setup, so the screen's first permission check already passes for these.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private void answer(CameraActivity activity, String permission) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for one permission at a time, so only the first entry is checked.
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Calls the handler directly, as the system would after the user allows the permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void bindsOncePermittedRecordsAndStopsItselfAt15Seconds() {
        // Nothing is granted, so the screen asks for the camera first.
        CameraActivity activity = open();
        answer(activity, CAMERA);
        // With only the camera allowed, the view still has no owner: binding waits for the
        // microphone as well.
        assertNull(activity.cameraView.owner);
        answer(activity, RECORD_AUDIO);
        // After both answers, the camera view is bound to this activity.
        assertSame(activity, activity.cameraView.owner);

        activity.findViewById(R.id.btnRecord).performClick();
        // Frames drawn between ticks push the test clock a little ahead, so this steps by ticks.
        while (activity.elapsedMillis < 14999) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // 14,999 ms shows as 14 whole seconds.
        assertEquals("00:00:14", activity.timerText.getText().toString());
        // Progress counts milliseconds, the same as elapsedMillis.
        assertEquals(14999, activity.progressBar.progress, 0);
        assertEquals(View.VISIBLE, activity.recordingCard.getVisibility());
        // No dialog yet, because recording still has one millisecond before the limit.
        assertNull(ShadowDialog.getLatestDialog());

        // 200 ms carries the clock past 15,000 ms, so recording stops with no tap: the card hides,
        // the file exists and the saved dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, activity.recordingCard.getVisibility());
        assertTrue(activity.outputFile.exists());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SavedVideoDialog);
    }

    @Test
    public void switchFlipsLensAndLightTogglesTorch() {
        CameraActivity activity = open(CAMERA, RECORD_AUDIO);
        View light = activity.findViewById(R.id.btnLight);
        // The screen opens on the front lens; each tap on switch flips between front and back.
        assertEquals(CameraX.LensFacing.FRONT, activity.cameraView.lensFacing);
        activity.findViewById(R.id.btnSwitch).performClick();
        assertEquals(CameraX.LensFacing.BACK, activity.cameraView.lensFacing);
        activity.findViewById(R.id.btnSwitch).performClick();
        assertEquals(CameraX.LensFacing.FRONT, activity.cameraView.lensFacing);

        light.performClick();
        // One tap sets both the button's activated state and the torch; the second tap clears
        // both.
        assertTrue(light.isActivated() && activity.cameraView.torch);
        light.performClick();
        assertFalse(light.isActivated() || activity.cameraView.torch);
    }

    @Test
    public void savedClipOpensGifMakerThatListsItsFramesAndDeletesThemOnLeaving() throws Exception {
        CameraActivity camera = open(CAMERA, RECORD_AUDIO);
        camera.findViewById(R.id.btnRecord).performClick();
        // Stopping at once still saves a clip and brings up the saved dialog.
        camera.findViewById(R.id.btnStop).performClick();
        TestMedia.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestMedia.idle();
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(GifMakerActivity.class.getName(), intent.getComponent().getClassName());
        String clip = intent.getStringExtra("BUNDLE_DATA");
        assertEquals(camera.outputFile.getAbsolutePath(), clip);

        // The shadow retriever reports 1500 ms, so listFiles asks for frames at 0, 500,000 and
        // 1,000,000 µs, and a frame is registered at each.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(clip), MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        for (long time = 0; time < 1_500_000; time += 500_000) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip), time, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        }
        ActivityController<GifMakerActivity> controller = Robolectric.buildActivity(GifMakerActivity.class, intent).setup();
        GifMakerActivity maker = controller.get();
        // The frame job is stored under the package name; waiting on it lets the listing finish
        // before the checks.
        maker.pendingTasks.get(maker.getPackageName()).get();
        TestMedia.idle();
        // Three frames from the 1.5 s clip, each in its own file.
        assertEquals(3, maker.adapter.getItemCount());
        assertEquals(View.GONE, maker.findViewById(R.id.statusLayout).getVisibility());
        List<File> frames = new ArrayList<>(maker.generatedFiles);
        assertTrue(frames.get(2).exists());

        // Leaving the screen has to delete every frame and also the clip it was opened with.
        controller.pause().stop().destroy();
        for (File frame : frames) {
            assertFalse(frame.exists());
        }
        assertFalse(new File(clip).exists());
    }

}
