/*
 * Starts the app under Robolectric the way the launcher does. It checks that MainApplication has
 * already set up two ad configs and the task executor, and then opens the launch activity. It
 * checks that the splash stays 1499 ms and, on the next millisecond, finishes and starts
 * FileListActivity, which is then opened too.
 */
package com.renvano.toujun.wawacamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.renvano.toujun.wawacamera.screens.FileListActivity;
import com.renvano.toujun.wawacamera.screens.SplashActivity;

import lib.ads.mediation.AdManager;
import lib.tasks.core.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Job 1, and the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensFileListAfterOneAndAHalfSeconds() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof MainApplication);
        assertEquals(2, AdManager.configs.size());
        assertNotNull(TaskExecutor.executor);

        // Uses the manifest's launcher intent instead of naming a class, so a change of launch
        // activity shows up in the instanceof check below.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // Taken before setup, so the wait below is measured from the splash's creation.
        long created = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashActivity);

        // Subtracts the time that setup already moved the clock: if setup took 100 ms, this idles
        // 1399 ms and lands 1499 ms after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // One more millisecond reaches exactly 1500 ms, when the splash has to finish and start
        // the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), next.getComponent().getClassName());
        Activity open = Robolectric.buildActivity(FileListActivity.class, next).setup().get();
        System.out.println("Open screen: " + open.getClass().getSimpleName());
    }

}
