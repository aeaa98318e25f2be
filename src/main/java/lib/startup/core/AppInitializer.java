/*
 * Creates the shared background pool in TaskExecutor.executor; code that submits jobs relies on
 * this having run first.
 */
package lib.startup.core;

import android.app.Application;

import lib.tasks.core.TaskExecutor;

import java.util.concurrent.Executors;

/**
 * The app's one-time startup, run by MainApplication after the ad setup.
 */
public final class AppInitializer {

    public static void init(Application application) {
        // A cached pool starts threads on demand and reuses idle ones, so jobs do not wait in a
        // queue.
        TaskExecutor.executor = Executors.newCachedThreadPool();
    }

}
