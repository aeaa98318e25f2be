/*
 * Helpers shared by the screen tests: image writes a one-colour JPEG, pick drives the image
 * picker's round trip through Robolectric shadows, and idle drains the main looper. pick needs the
 * screen under test to have already started the picker for a result. It builds that PickerActivity
 * from the recorded request, answers the picker's own request to the system picker, then hands the
 * picker's result code and intent back to the screen.
 */
package com.renvano.toujun.wawacamera.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import lib.picker.images.builder.PickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Test images, and the picker's round trip as the screens see it.
 */
final class TestMedia {

    static File image(File file, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel gets the same colour, so the file's content does not depend on anything but
        // its size.
        bitmap.eraseColor(0xFF2196F3);
        // The try block closes the stream even if compress fails; an IOException from opening or
        // closing reaches the caller.
        try (OutputStream out = new FileOutputStream(file)) {
            // The output is JPEG whatever name the file has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Answers the picker that the activity opened: the system's picker gives systemResult and
     * systemData, and the picker's answer goes back to the activity.
     */
    static void pick(Activity activity, int systemResult, Intent systemData) {
        // This is null if the activity started nothing for a result, and request.intent then
        // throws, so call pick only after the screen has opened the picker.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Building from the recorded intent gives the picker the theme and mode extras that the
        // screen chose.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, request.intent).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        // receiveResult matches the system intent to the picker's pending request and calls its
        // onActivityResult, which sets the picker's result.
        shadowOf(picker).receiveResult(system, systemResult, systemData);
        // Passing the original request intent lets Robolectric find the request code the screen
        // used, so its onActivityResult sees the picker's answer.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void idle() {
        // Runs the tasks now due on the main looper, such as the saved callback that
        // CameraView.stopRecording posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
