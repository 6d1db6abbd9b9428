/*
 * Runs one HTTP exchange with HttpURLConnection for a subclass that supplies the address through
 * buildUrl or the url field. run first checks an optional token expiry. runRequest2 then cleans
 * the URL, upgrades pinned hosts to https, and opens the connection through connectionFactory,
 * sslConfigurer and applyHeaders. It writes a String, multipart Map or File body and reads the
 * status. The status code is stored with setPriority and the status text with setName, and the
 * hooks shouldRetry, shouldSaveResponse, onSuccess and onHttpError let subclasses act on the
 * result. errorMessage is shared by readErrorStream, readResponse and the log lines, so a captured
 * error body is what readResponse hands back.
 */
package com.selbero.azimov.services;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.DebugSettings;
import app.info.ProductBase;
import app.links.ConnectionConfigurator;
import app.links.SSLPinningRegistry;
import app.links.SSLTrustFactory;
import app.links.UriSanitizer;

import okio.BufferedSource;
import okio.Okio;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * Base class for an HTTP request; subclasses supply the URL.
 */
public abstract class HttpRequest extends PrioritizedTask {
    /**
     * When set, runRequest2 uses this instead of buildUrl and does not follow a 302 itself; a
     * followed redirect stores its Location here.
     */
    protected String url;
    private String errorMessage;
    private RequestCallback callback;

    protected final AppInfoProvider appInfoProvider;
    /**
     * Opens each connection for runRequest2; the constructor's default opens the URL with
     * java.net.URL and casts the result, and subclasses may replace it.
     */
    protected UrlConnectionFactory connectionFactory;
    /**
     * Applies TLS settings after the connection is opened and before headers are set; the default
     * leaves non-HTTPS connections alone.
     */
    protected ConnectionConfigurator sslConfigurer;
    private final SSLPinningRegistry sslRegistry;

    /**
     * Counts runs that found the expiry time already passed; run hands the request to the callback
     * only while this is at most 3.
     */
    private int retryCount;

    protected String databaseName = "";

    /**
     * Connect timeout in milliseconds, 20 s.
     */
    private int connectTimeout = 20 * 1000;

    /**
     * Read timeout in milliseconds; setTimeout never lets it drop below 20 s.
     */
    private int readTimeout = 20 * 1000;

    /**
     * run checks expiry only when useExpiry is true and a mode is set, and only EXTERNAL reads an
     * expiry time.
     */
    private ExpiryMode expiryMode;
    private boolean useExpiry;

    /**
     * runRequest2 creates one with type 4 and the status for a received response, and with code -1
     * and type 0 for a timeout, 1 for a malformed URL, 5 for SSL, 2 for other I/O and 3 for any
     * other throwable.
     */
    public static class ResultCode {
        public ResultCode(final int type, final int resultCode) {
            this.type = type;
            this.code = resultCode;
        }

        public int type = -1, code;

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || ResultCode.class != o.getClass()) {
                return false;
            }

            final ResultCode rc = (ResultCode)o;

            return (this.type == rc.type && this.code == rc.code);
        }

        @Override
        public int hashCode() {
            // Example: type 4 with code 200 hashes to 31 * 4 + 200 = 324; equal objects share a
            // hash because both methods use only type and code.
            return 31 * this.type + this.code;
        }
    }

    /**
     * Tasks are keyed by the built URL even when the url field holds something else, such as a
     * redirect target.
     */
    @Override
    public String getKey() {
        return buildUrl();
    }

    /**
     * Looks up the process-wide AppInfoProvider component instead of an instance's, so no request
     * object is needed.
     */
    public static String getUserAgent() {
        return buildUserAgent(ProductBase.getInstance().getComponent(AppInfoProvider.class).getInfo());
    }

    protected HttpURLConnection openConnection2(String url2) throws IOException {
        return this.connectionFactory.openConnection(url2);
    }

    protected boolean applyHeaders(HttpURLConnection connection) throws IOException {
        addVendorHeaders(connection);
        connection.setRequestProperty("Accept", "*/*");

        return false;
    }

    protected final void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    /**
     * Never returns null: a missing message reads as the empty string, which readResponse treats
     * as no error.
     */
    public final String getErrorMessage() {
        return this.errorMessage == null ? "" : this.errorMessage;
    }

    /**
     * @return True if response was successful
     */
    protected boolean isSuccessful() {
        // Reads the status code that runRequest2 stored with setPriority; 2xx and 302 count as
        // success, so 204 or 302 passes while 304 or 404 fails.
        return (getPriority() >= 200 && getPriority() < 300) || getPriority() == HttpURLConnection.HTTP_MOVED_TEMP;
    }

    /**
     * Returning true makes runRequest2 return true straight after the status is read, skipping the
     * error read and the success and error hooks.
     */
    protected boolean shouldRetry(int responseCode, HttpURLConnection connection) throws IOException {
        return false;
    }
    protected void onSuccess(HttpURLConnection connection) throws IOException {

    }
    protected void onHttpError(HttpURLConnection connection) {

    }
    /**
     * Consulted only for successful statuses; returning false makes the request fail without
     * calling onSuccess.
     */
    protected boolean shouldSaveResponse(HttpURLConnection connection) throws IOException {
        return true;
    }

    /**
     * null means no body and an empty String makes runRequest2 return true without opening a
     * connection; String, Map and File bodies are sent.
     */
    protected Object getBody() throws IOException {
        return null;
    }

    /**
     * Returns true on success and false on any caught exception; the connection is disconnected in
     * the finally block on every path.
     */
    protected boolean runRequest2() {
        String msg = this.url;
        if (msg == null) {
            msg = buildUrl();
        }
        // Both the url field and buildUrl may yield null or empty text, and then nothing is sent.
        if (TextUtils.isEmpty(msg)) {
            LogUtils.logWarning("HttpRequest", "Request is missing a URL");
            return false;
        }
        // Spaces become %20 and newlines are dropped before parsing, so "/list?q=a b\n" becomes
        // "/list?q=a%20b".
        Uri uri = Uri.parse(msg.replaceAll(" ", "%20").replaceAll("\n", ""));
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Upgrade to https when the host has a pinned certificate
        if (AppUtils.isNotEmpty(host)) {
            if ("http".equals(scheme) && this.sslRegistry.findPin(host) != null) {
                uri = uri.buildUpon().scheme("https").build();
            }
        }
        // Only this sanitized form goes into log messages; the request itself uses uri.
        String safeUrl = UriSanitizer.sanitize(uri);

        HttpURLConnection connection = null;
        try {
            try {
                long startTime = System.currentTimeMillis();

                final Object body = getBody();
                if (body != null && body.equals("")) {
                    return true;
                } else {
                    // Each request installs a new default CookieManager that accepts all cookies
                    // and keeps them in memory, replacing any handler installed before.
                    CookieManager cookieMgr = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
                    CookieHandler.setDefault(cookieMgr);
                    connection = openConnection2(uri.toString());
                    // Timeouts, TLS settings and headers must all be applied before connect or any
                    // body write, since HttpURLConnection rejects request settings once connected.
                    applyTimeouts(connection);
                    this.sslConfigurer.configure(connection, uri);
                    applyHeaders(connection);
                }
                // Without a body only DELETE is set explicitly; any other method name leaves the
                // connection at its default, GET.
                if (HttpMethod.DELETE.name().equals(getMethodName())) {
                    connection.setRequestMethod(HttpMethod.DELETE.name());
                }
                boolean hasBody = false;

                byte[] buffer = null;
                if (body != null) {
                    // With a body the method comes from getMethodName, POST unless overridden, and
                    // output is enabled.
                    connection.setRequestMethod(getMethodName());
                    connection.setDoOutput(true);

                    if (body instanceof String) {
                        // Encoded with the platform default charset; the bytes are written further
                        // down once hasBody is set.
                        buffer = ((String) body).getBytes();
                        hasBody = true;
                    }
                    else if (body instanceof Map) {

                        hasBody = true;
                        connection.setRequestProperty("Content-Type",
                                "multipart/form-data; charset=UTF-8; boundary=" + "**********");

                        DataOutputStream outputStream =
                                new DataOutputStream(connection.getOutputStream());

                        Map<Object, Object> params = (Map<Object, Object>)body;

                        final String boundary = "**********";
                        final String lineEnd = "\r\n";

                        // The stream opens with "--**********"; each part adds CRLF, its header, a
                        // blank line, its content, CRLF and "--**********", and the closing "--"
                        // CRLF turns the last separator into the end marker "--**********--".
                        outputStream.writeBytes("--");
                        outputStream.writeBytes(boundary);

                        for (Iterator<Object> iterator = params.keySet().iterator(); iterator.hasNext();) {
                            String key = iterator.next().toString();
                            Object value = params.get(key);

                            byte[] entry = null;
                            if (value instanceof Bitmap) {
                                entry = buildBitmapPart(key, (Bitmap) value);
                            } else {
                                if (value instanceof String) {
                                    entry = buildStringPart(key, (String) value);
                                }
                            }

                            // Values other than Bitmap or String produce no part and are left out.
                            if (entry != null) {
                                outputStream.write(entry);
                            }

                        }

                        outputStream.writeBytes("--");
                        outputStream.writeBytes(lineEnd);
                        outputStream.flush();
                        // Closing here ends the multipart body before connect is called.
                        outputStream.close();
                    } else if (body instanceof File) {
                        File file = (File) body;
                        // This stream is closed once the copy ends. Each chunk goes straight to the
                        // connection output stream.
                        try (FileInputStream fVideoInputStream = new FileInputStream(file)) {
                            // Reads the file 512,000 bytes at a time into the connection; hasBody
                            // stays false, so nothing more is written below.
                            byte[] temp = new byte[1024 * 500];

                            int bytesRead;
                            while ((bytesRead = fVideoInputStream.read(temp, 0, temp.length)) > 0) {
                                connection.getOutputStream().write(temp, 0, bytesRead);
                                connection.getOutputStream().flush();
                            }
                        }
                    }

                    // Only the String case fills buffer, so only that body reaches this write.
                    if (hasBody && buffer != null) {
                        connection.getOutputStream().write(buffer);
                    }

                }
                connection.connect();
                // getResponseCode throws IOException when the exchange fails, which the
                // IOException catch below handles.
                int responseCode = connection.getResponseCode();
                // The status code goes into the task priority and the status text into the name;
                // errorMessage is cleared so text from an earlier pass, such as before a redirect,
                // cannot carry over.
                setPriority(responseCode);
                setName(connection.getResponseMessage());
                this.errorMessage = null;
                new ResultCode(4, responseCode);
                if (shouldRetry(responseCode, connection)) {
                    boolean zero = true;
                    return zero;
                } else if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP || this.url != null) {
                    readErrorStream(connection);
                } else {
                    // Follow the redirect once when no explicit URL was set
                    String location = connection.getHeaderField("Location");
                    if (!TextUtils.isEmpty(location)) {
                        // The Location goes into url, which the nested call uses and which stops
                        // it from following another 302 itself, so this path follows at most one
                        // hop.
                        this.url = location;
                        if (connection != null) {
                            connection.disconnect();
                        }
                        return runRequest2();
                    } else {
                        readErrorStream(connection);
                    }
                }

                boolean success = isSuccessful();
                if (success) {
                    if (shouldSaveResponse(connection)) {
                        onSuccess(connection);
                        success = true;
                    } else {
                        success = false;
                    }
                } else {
                    // onHttpError runs before the log line, which carries the status, status text
                    // and any error body read above.
                    onHttpError(connection);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("Accessing ");
                    sb2.append(safeUrl);
                    sb2.append(": HTTP Error ");
                    sb2.append(getPriority());
                    sb2.append(" - ");
                    sb2.append(getName());
                    sb2.append(" - ");
                    sb2.append(this.errorMessage != null ? this.errorMessage : "");
                    String output = sb2.toString();
                    LogUtils.logWtf("HttpRequest", output);
                    success = false;
                }
                Long.valueOf(System.currentTimeMillis() - startTime);
                return success;
            } catch (SocketTimeoutException ste) {
                new ResultCode(0, -1);
                LogUtils.logWtf("HttpRequest", "msg: timed out runRequest( " + safeUrl + " ) threw: " + ste);
                setName("Connection timed out");
                return false;
            } catch (MalformedURLException me) {
                new ResultCode(1, -1);
                LogUtils.logWarning("HttpRequest", "msg: malformed URL: " + safeUrl, me);
                setName("Connection timed out");
                return false;
            } catch (SSLException e2) {
                new ResultCode(5, -1);
                LogUtils.logWtf("HttpRequest", "Error runRequest( " + safeUrl + " ) threw: " + e2);
                setName(e2.getMessage());
                return false;
            } catch (IOException ioe) {
                new ResultCode(2, -1);
                LogUtils.logWtf("HttpRequest", "msg: error runRequest( " + safeUrl + " ) threw: " + ioe);
                // Status code and error body are recovered when the connection got that far, and
                // onSuccess is still called if either was found so a subclass can inspect them;
                // connection may be null here when opening failed.
                if (connection != null) {
                    try {
                        setPriority(connection.getResponseCode());
                    } catch (IOException e4) {
                        LogUtils.logWarning("HttpRequest", "runRequest", ioe);
                    }
                }
                if (connection == null || connection.getErrorStream() == null) {
                    this.errorMessage = ioe.getMessage();
                } else {
                    readErrorStream(connection);
                }
                // If setPriority was never called above, this compares the priority given to the
                // constructor.
                if (getPriority() != 0 || !TextUtils.isEmpty(getErrorMessage())) {
                    try {
                        onSuccess(connection);
                    } catch (IOException e) {
                        LogUtils.logWarning(this, "runRequest", e);
                    }
                }
                return false;
            } catch (Throwable th) {
                new ResultCode(3, -1);
                LogUtils.logWtf("HttpRequest", "msg: runRequest( " + safeUrl + " ) threw: " + th);
                setName(th.getMessage());
                // A throwable with no message and no connection gets a fixed name so callers still
                // see some text.
                if(connection == null && getName() == null) {
                    setName("Connection timed out");
                }
                return false;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * runRequest2 applies this only when a body exists or when it returns DELETE.
     */
    public String getMethodName() {
        return HttpMethod.POST.name();
    }

    @Override
    public final void run() {
        final Date start = new Date();

        boolean timeValid;

        // A negative expiry, as in EB mode where none is read, counts as valid.
        if(useExpiry && expiryMode != null) {
            long expiresAt = -1L;

            if(expiryMode == ExpiryMode.EXTERNAL) {
                expiresAt = SyncPreferences.getExternalTokenExpires();
            }

            if(expiresAt < 0L || System.currentTimeMillis() < expiresAt) {
                timeValid = true;
            } else {
                timeValid = false;
            }
        } else {
            timeValid = true;
        }

        if(timeValid) {
            onFinished(runRequest2());
        } else {
            // Example: in EXTERNAL mode with an expiry one minute past, runs one to three go to
            // the callback, and the fourth calls onFinished(false) because retryCount is then 4.
            retryCount++;
            if(callback != null && retryCount <= 3) {
                callback.onRequestComplete(this);
            } else {
                onFinished(false);
            }
        }
    }

    /**
     * Only the read timeout changes, with a 20 s floor: 5000 becomes 20000 and 30000 stays 30000;
     * returns this for chaining.
     */
    public HttpRequest setTimeout(final int timeout) {
        this.readTimeout = timeout < 20 * 1000 ? 20 * 1000 : timeout;
        return this;
    }

    /**
     * Returns the captured error body when there is one instead of reading the input stream;
     * otherwise reads the whole body as UTF-8, unzipping when Content-Encoding is exactly gzip,
     * and closes the stream. It must run before runRequest2 disconnects, so onSuccess is the place
     * to call it.
     */
    protected String readResponse(HttpURLConnection connection) throws IOException {
        String result = getErrorMessage();
        if (TextUtils.isEmpty(result)) {
            InputStream in = connection.getInputStream();
            if (in == null) {
                result = null;
            } else {
                final String contentEncoding = connection.getHeaderField("Content-Encoding");
                if (TextUtils.equals(contentEncoding, "gzip")) {
                    in = new GZIPInputStream(in);
                }
                try (BufferedSource src = Okio.buffer(Okio.source(in))) {
                    result = src.readUtf8();
                }
            }
        }
        return result;
    }

    /**
     * Stores the whole error body as UTF-8 in errorMessage; a null connection or absent error
     * stream leaves it unchanged, and a read failure is only logged.
     */
    protected final void readErrorStream(final HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return;
        }

        final InputStream errorStream = urlConnection.getErrorStream();
        if (errorStream == null) {
            return;
        }

        try (BufferedSource src = Okio.buffer(Okio.source(errorStream))) {
            errorMessage = src.readUtf8();
        } catch (final IOException e) {
            LogUtils.logError("HttpRequest", "stringFromStream", e);
        }
    }

    public void addVendorHeaders(HttpURLConnection connection) {
        final URL connectionUrl = connection.getURL();
        final String host = connectionUrl.getHost();
        // Only hosts containing the vendor domain get these headers and the User-Agent; other
        // hosts get none of them from here.
        if (!TextUtils.isEmpty(host) && host.contains("appvendor.example")) {
            AppInfo info = appInfoProvider.getInfo();
            HttpURLConnection httpURLConnection = connection;
            AppInfo appInfo = info;
            httpURLConnection.setRequestProperty("X-EB-DeviceID", appInfo.getDeviceId());
            httpURLConnection.setRequestProperty("X-EB-Platform", "Android");
            httpURLConnection.setRequestProperty("X-EB-PlatformVersion", appInfo.getOsVersion());
            httpURLConnection.setRequestProperty("X-EB-Device", appInfo.getDevice());
            httpURLConnection.setRequestProperty("X-EB-AppID", appInfo.getPackageId());
            httpURLConnection.setRequestProperty("X-EB-ProductVersion", appInfo.getProductVersion());
            httpURLConnection.setRequestProperty("X-EB-Build", Integer.toString(appInfo.getAppVersionCode()));
            httpURLConnection.setRequestProperty("X-EB-CID", appInfo.getAppCode());
            httpURLConnection.setRequestProperty("X-EB-PID", appInfo.getEventCode());
            httpURLConnection.setRequestProperty("X-EB-Schedule", Integer.toString(appInfo.getScheduleDbVersion()));
            httpURLConnection.setRequestProperty("X-EB-Attendees", appInfo.getAttendeeDbVersion());
            setUserAgent(httpURLConnection, appInfo);
        }
    }

    public HttpRequest(final int priority,
                       final String databaseName,
                       final AppInfoProvider appInfoProvider,
                       final SSLPinningRegistry sslRegistry) {
        // This priority is later overwritten by the status code in runRequest2.
        super(priority);
        this.databaseName = databaseName;
        this.appInfoProvider = appInfoProvider;
        this.sslRegistry = sslRegistry;

        this.connectionFactory = url -> (HttpURLConnection)new URL(url).openConnection();

        // Every HTTPS connection first gets the shared trust factory; a pin for the host then
        // replaces both the socket factory and the hostname verifier, unless pinning is turned off
        // in the debug settings.
        this.sslConfigurer = (connection, uri) -> {
            if (connection instanceof HttpsURLConnection) {
                final HttpsURLConnection httpsUrlConnection = (HttpsURLConnection)connection;

                httpsUrlConnection.setSSLSocketFactory(SSLTrustFactory.INSTANCE.createSocketFactory());

                final String host = uri.getHost();
                if (host != null && !DebugSettings.getInstance().isSslPinningDisabled()) {
                    final SSLPinningRegistry.Pin pin = sslRegistry.findPin(host);
                    if (pin != null) {
                        httpsUrlConnection.setSSLSocketFactory(sslRegistry.getSocketFactory(pin));
                        httpsUrlConnection.setHostnameVerifier(sslRegistry.getHostnameVerifier(pin));
                    }
                }
            }
        };
    }

    public HttpRequest() {
        // Without an app context the databaseName field is the empty string instead of the current DB
        // name.
        this(0, (Controller.getAppContext() == null) ? "" : AppStorage.getCurrentDbName(),
                ProductBase.getInstance().getComponent(AppInfoProvider.class),
                ProductBase.getInstance().getComponent(SSLPinningRegistry.class));
    }

    /**
     * Example: key "photo" gives name="photo" and filename="photo.jpg"; the bitmap is
     * JPEG-compressed at quality 100, and the part ends with CRLF and the next boundary as
     * runRequest2 expects.
     */
    protected byte[] buildBitmapPart(String key , Bitmap bitmap) throws IOException {

        String fileName = key;
        String fileInfo = "Content-Disposition: form-data; name=\"" +
                key + "\"; filename=\"" + fileName + ".jpg\"";

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write("\r\n".getBytes());
        stream.write(fileInfo.getBytes());
        stream.write("\r\n".getBytes());
        stream.write("\r\n".getBytes());

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        //Final boundary
        stream.write("\r\n".getBytes());
        stream.write("--".getBytes());
        stream.write("**********".getBytes());

        return stream.toByteArray();
    }

    /**
     * Same framing as buildBitmapPart for a text value, encoded as UTF-8.
     */
    protected  byte[] buildStringPart(String key, String value) throws UnsupportedEncodingException {
        String keyValuePair = "Content-Disposition: form-data; name=\"" +
                key + "\";";
        StringBuilder builder = new StringBuilder();
        builder.append("\r\n").append(keyValuePair).append("\r\n").append("\r\n")
                .append(value).append("\r\n").append("--").append("**********");
        final byte[] body = builder.toString().getBytes(StandardCharsets.UTF_8);

        return body;
    }

    protected void applyTimeouts(HttpURLConnection connection) {
        // With this on, the connection follows redirects itself, so runRequest2's manual 302
        // handling only sees a 302 that HttpURLConnection left unfollowed, such as one switching
        // between http and https.
        connection.setInstanceFollowRedirects( true );
        connection.setConnectTimeout(connectTimeout); // sets connection timeout
        connection.setReadTimeout(readTimeout); // sets read timeout
    }

    /**
     * Holds the device and build part of the User-Agent, fixed by the first AppInfo passed to
     * buildUserAgent.
     */
    private static String cachedUserAgent;

    /**
     * The prefix is built once and reused even for a different info; the CID, PID, Schedule and
     * Attendees part is rebuilt on every call and closes the string with "; )".
     */
    public static String buildUserAgent(final AppInfo info) {
        if(cachedUserAgent == null) {
            cachedUserAgent = String.format("AppVendor (DeviceID=%s; Platform=Android; PlatformVersion=%s; Device=%s; AppID=%s; ProductVersion=%s; Build=%s; ",
                    info.getDeviceId(),
                    info.getOsVersion(),
                    info.getDevice(),
                    info.getPackageId(),
                    info.getProductVersion(),
                    Integer.toString(info.getAppVersionCode()));
        }

        return cachedUserAgent +
                String.format("CID=%s; PID=%s; Schedule=%s; Attendees=%s; )",
                        info.getAppCode(),
                        info.getEventCode(),
                        info.getScheduleDbVersion(),
                        info.getAttendeeDbVersion());
    }

    protected void setUserAgent(final HttpURLConnection connection, final AppInfo info) {
        connection.setRequestProperty("User-Agent", buildUserAgent(info));
    }

    /**
     * Defines HTTP method for the request
     */
    public enum HttpMethod {
        PUT, GET, POST, DELETE, HEAD, TRACE, CONNECT, OPTIONS
    }
    public enum ExpiryMode {
        EXTERNAL,
        EB,
    }

    /**
     * Used for the task key and whenever url is null.
     */
    public abstract String buildUrl();

}
