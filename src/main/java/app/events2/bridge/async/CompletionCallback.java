/*
 * Bridges a callback API to blocking code. The first onSuccess or onFailure opens a one-count
 * latch, and await then returns the result or throws the failure.
 */
package app.events2.bridge.async;

import java.util.concurrent.CountDownLatch;

/**
 * Receives the end of an asynchronous operation; await() blocks until it ends and gives its
 * result, or throws its failure.
 */
public class CompletionCallback<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private T result;
    private Exception error;

    public void onSuccess(T value) {
        result = value;
        latch.countDown();
    }

    public void onFailure(Exception e) {
        error = e;
        latch.countDown();
    }

    public T await() throws Exception {
        latch.await();
        // The error is checked before the result, so if both callbacks ran, the failure is thrown.
        // When neither runs, await blocks until the thread is interrupted.
        if (error != null) {
            throw error;
        }
        return result;
    }
}
