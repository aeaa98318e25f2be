// Replacement for the image loader library (not served): executors for its callbacks.
package lib.image.loader.util;

import java.util.concurrent.Executor;

public final class CallbackExecutors {

    public static final Executor DIRECT = Runnable::run;

}
