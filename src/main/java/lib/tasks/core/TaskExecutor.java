/*
 * Holds the one executor that background jobs share; the field stays null until
 * AppInitializer.init sets it.
 */
package lib.tasks.core;

import java.util.concurrent.ExecutorService;

/**
 * Runs the screens' background jobs. AppInitializer creates it when the app starts.
 */
public final class TaskExecutor {

    public static ExecutorService executor;

}
