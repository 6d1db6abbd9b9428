// Stand-in for the Gimbal Android SDK's HTTP response callback (app.net.http.client): told of a request's outcome.
package app.net.http.client;

public interface ResponseCallback {
    void onFailure(int status, String message);

    void onSuccess(Object response);
}
