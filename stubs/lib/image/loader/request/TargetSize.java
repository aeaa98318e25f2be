// Replacement for the image loader library (not served): a target of a given size whose get()
// waits for the loaded image.
package lib.image.loader.request;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public class TargetSize<T> {

    public final int width;
    public final int height;
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;

    public TargetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Takes the loaded image, or null when it could not be loaded.
     */
    public void onResult(T result) {
        this.result = result;
        done.countDown();
    }

    public T get() throws InterruptedException, ExecutionException {
        done.await();
        if (result == null) {
            throw new ExecutionException(new IllegalStateException("The image could not be loaded"));
        }
        return result;
    }

}
