// Stand-in for the Gimbal SDK internal upload failure.
package sdk.core.events.http;

public class UploadException extends Exception {
    public UploadException(String message) {
        super(message);
    }
}
