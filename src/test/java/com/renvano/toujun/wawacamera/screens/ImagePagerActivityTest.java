/*
 * Robolectric tests of ImagePagerActivity, which pages through image paths kept by FileUtils. The
 * setup writes three small JPEGs into the app's files folder and saves their absolute paths in the
 * order a, b, c. It then launches the activity with only the index 1, under the ACTION_ATTACH_DATA
 * extra, and drains the main looper. The tests check the page position and counter, the back
 * button, and the share button's chooser intent.
 */
package com.renvano.toujun.wawacamera.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.renvano.toujun.wawacamera.R;

import support.app.media.storage.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The order here is the paging order, so index 1 is b.jpg, which the share test expects to
     * find in the URI.
     */
    private final List<String> paths = new ArrayList<>();
    private ImagePagerActivity activity;

    @Before
    public void openAtSecondOfThree() throws Exception {
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            // TestMedia.image returns the same File it wrote, so the recorded path is the file
            // that exists on disk.
            paths.add(TestMedia.image(new File(application.getFilesDir(), name), 30, 20).getAbsolutePath());
        }
        // The intent carries no paths, so they must be saved before the activity is built.
        FileUtils.savePaths(application, paths);
        // setup() drives the activity from create through to visible; the extra's value 1 picks
        // the second of the three saved paths.
        activity = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent(application, ImagePagerActivity.class).putExtra(Intent.ACTION_ATTACH_DATA, 1)).setup().get();
        // Runs the work the activity posted to the main looper while starting, so the assertions
        // see its settled state.
        TestMedia.idle();
    }

    @Test
    public void pagesSavedPathsFromPassedIndexWithCounterAndGoesBack() {
        assertEquals(1, activity.viewPager.getCurrentItem());
        // The counter is index plus one over the count: index 1 of 3 paths gives "2 / 3".
        assertEquals("2 / 3", activity.titleText.getText().toString());

        activity.findViewById(R.id.btnBack).performClick();
        // isFinishing is only true once the back button has called finish().
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsCurrentPageFileAsContentUri() {
        activity.findViewById(R.id.btnAdd).performClick();

        // Robolectric records started activities rather than launching them, so the chooser can be
        // read back here.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // A content scheme with this authority means the file is shared through a content
        // provider, not as a raw file path.
        assertEquals(application.getPackageName() + ".files", uri.getAuthority());
        assertEquals("b.jpg", uri.getLastPathSegment());
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

}
