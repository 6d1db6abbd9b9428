// Stand-in for the Gimbal SDK internal analytics upload client. Gimbal's server can't be had:
// plain, it sends nothing and reports each upload as not accepted, so the files stay queued.
package sdk.core.events.http;

import java.io.File;
import java.util.Map;

public class UploadClient {
    public static final String PLATFORM_HEADER = "X-Gimbal-Platform";
    public static final String PLATFORM_VALUE = "android";

    public static class Result {
        public final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    public void login(String userName, String password) {
    }

    public Result upload(String url, File file, Map<String, String> headers) throws UploadException {
        return new Result(false);
    }
}
