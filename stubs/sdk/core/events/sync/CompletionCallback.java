// Stand-in for the Gimbal SDK internal blocking callback: await() waits for the result, or throws the error.
package sdk.core.events.sync;

import java.util.concurrent.CountDownLatch;

import sdk.common.async.callback.ResultCallback;

public class CompletionCallback<T> implements ResultCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private String error;

    @Override
    public void onResult(T value) {
        result = value;
        done.countDown();
    }

    @Override
    public void onError(int code, String message) {
        error = code + ": " + message;
        done.countDown();
    }

    public T await() throws Exception {
        done.await();
        if (error != null) {
            throw new Exception(error);
        }
        return result;
    }
}
