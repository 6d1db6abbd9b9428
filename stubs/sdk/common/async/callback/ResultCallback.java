// Stand-in for the Gimbal SDK (com.gimbal.android.v2:gimbal-sdk) internal async callback: the result of an operation, or its error code and message.
package sdk.common.async.callback;

public interface ResultCallback<T> {
    void onResult(T result);

    void onError(int code, String message);
}
