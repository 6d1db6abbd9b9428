/*
 * Builds and sends an HTTP request through a fluent interface layered on StringDownloader. The
 * with*, get, delete and as* setters fill fields that the overridden hooks read when the request
 * runs. buildUrl adds query parameters for GET and DELETE, getBody builds the body for POST and
 * PUT by content type, applyHeaders sets headers, shouldRetry consults an optional status check
 * and onFinished records a cache timestamp. execute hands the request to requestSender, which by
 * default enqueues it on RequestDispatcher, so all setters belong before execute.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.favorite.IntConditionCheck;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.preferences.ResultCallback;
import com.selbero.azimov.services.HttpRequest.HttpMethod;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends StringDownloader {
    /**
     * Raw body, sent only when buildPostBody recognises no content type.
     */
    private String body;
    private JSONObject jsonBody;
    /**
     * Used only with the JSON content type; when set it is sent as is and wins over jsonBody and
     * params.
     */
    private JSONArray jsonArrayBody;

    /**
     * Holds the most recently built body.
     */
    protected Object postData;
    /**
     * Created lazily by ensureParams; withParams stores the caller's map itself, so buildParams
     * later adds version and pid entries to that same map.
     */
    private Map<String, Object> params;

    /**
     * Adds an Accept: application/json header; every JSON callback setter turns it on.
     */
    private boolean expectJson = false;
    /**
     * When set, names the object or array inside the response that callbacks hand on.
     */
    private String rootKey;
    private boolean includePid = false;
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * By default the method is POST
     */
    protected HttpMethod httpMethod = HttpMethod.POST;
    private String contentType;

    /**
     * versionKey names a UserPreferences entry that feeds versionValue and receives the version
     * found in the response; versionValue is sent under versionField.
     */
    private String versionKey;
    private String versionValue;
    private String versionField = "version";

    /**
     * Lets bindCallback accept a response whose root is an array by taking its first element.
     */
    private boolean allowArrayRoot = false;
    private IntConditionCheck errorHandler;
    /**
     * UserPreferences key that receives the UTC time of each successful run.
     */
    private String cacheKey;
    private ResultHandler requestSender = new DefaultResultHandler();
    /**
     * Sent as the body only when the content type is image/png.
     */
    private File file;
    protected Context context;

    public interface JsonCallback {
        void onResult(boolean success, ApiRequest request, JSONObject result);
    }

    @Deprecated
    public interface LegacyJsonCallback {
        void onResult(boolean success, JSONObject result);
    }

    @Deprecated
    public interface LegacyArrayCallback {
        void onResult(boolean success, JSONArray result);
    }

    public interface ArrayCallback {
        void onResult(boolean success, ApiRequest request, JSONArray result);
    }

    protected ApiRequest(Context ctx, String url) {
        super(url);
        this.context = ctx;
    }

    private void ensureParams() {
        if (this.params == null) {
            this.params = new HashMap<>();
        }
    }


    public static ApiRequest create(Context context, String url) {
        return new ApiRequest(context, url);
    }

    /**
     * Wraps a LegacyJsonCallback as the raw resultCallback. Non-empty content is parsed as an
     * object, the optional rootKey object is unwrapped, and a "version" value is stored under
     * versionKey. Any parse error logs the response and turns success false, leaving the result
     * null or the last object parsed. Empty content passes success through with a null result, and
     * resultCode is not used.
     */
    private void bindCallback(LegacyJsonCallback callback) {
        this.resultCallback = (success, content, resultCode) -> {
            JSONObject result = null;
            if (!TextUtils.isEmpty(content)) {

                try {
                    // Example: "[{"id":1}]" yields {"id":1}; an empty array throws and marks
                    // failure.
                    if (this.allowArrayRoot && content.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(content);
                        result = jsonArray.getJSONObject(0);
                    } else {
                        result = new JSONObject(content);
                    }

                    if (this.rootKey != null && !TextUtils.isEmpty(this.rootKey)
                            && result.has(this.rootKey)) {
                        result = result.getJSONObject(this.rootKey);
                    }
                    if (!TextUtils.isEmpty(this.versionKey) && result.has(this.versionField)) {
                        try {
                            UserPreferences.getDefault().putString(this.versionKey, result.getString(this.versionField));
                        } catch (JSONException ex) {
                            LogUtils.logVerbose("ApiRequest", "Error when parsing the new version: " + ex.getMessage());
                            success = false;
                        }
                    }
                } catch (JSONException ex) {
                    LogUtils.logVerbose("ApiRequest", "Error when parsing JSON Object: " + ex.getMessage()
                            + " Response:" + content);
                    success = false;
                }
            }

            if (callback != null) {
                callback.onResult(success, result);
            }
        };
    }

    private void applyContentType(HttpURLConnection url) {
        if (!TextUtils.isEmpty(this.contentType)) {
            url.setRequestProperty("Content-Type", this.contentType);
        }


    }

    /**
     * Adds versionValue under versionField and databaseName under "pid" when requested, then
     * returns the live map; repeated calls only overwrite the same keys.
     */
    protected Map<String, Object> buildParams() {
        this.ensureParams();
        if (!TextUtils.isEmpty(this.versionValue)) {
            this.params.put(this.versionField, this.versionValue);
        }

        if (this.includePid) {
            this.params.put("pid", databaseName);
        }
        return params;
    }

    /**
     * The default handler enqueues this request on RequestDispatcher.
     */
    public void execute() {
        this.requestSender.onResult(this);
    }

    public ApiRequest withPid() {
        this.includePid = true;
        return this;
    }

    public ApiRequest asJson() {
        this.contentType = "application/json";
        return this;
    }

    public ApiRequest asPng() {
        this.contentType = "image/png";
        return this;
    }

    public ApiRequest withCacheKey(String key) {
        this.cacheKey = key;
        return this;
    }

    public ApiRequest withBody(String newBody) {
        this.body = newBody;
        return this;
    }

    public ApiRequest withVersion(String version) {
        this.versionValue = version;
        return this;
    }

    /**
     * Loads the stored version so the request sends the last value saved under this key, or
     * nothing when none is stored; a later withVersion call overrides it.
     */
    public ApiRequest withVersionKey(String key) {
        this.versionKey = key;
        this.versionValue = UserPreferences.getDefault().getString(key, (String) null);
        return this;
    }

    /**
     * Returns null for an empty URL; the request method decides whether params go in the query.
     */
    @Override
    public String buildUrl() {
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        String baseUri = this.requestUrl;
        if (this.httpMethod == HttpMethod.GET || this.httpMethod == HttpMethod.DELETE) {
            final Map<String, Object> params1 = buildParams();

            StringBuilder b = new StringBuilder();
            // Example: URL "/events" with pid "db" and q "a b" becomes "/events?pid=db&q=a%20b",
            // with parameters in HashMap order; keys are appended unencoded.
            for (Map.Entry<String, Object> entry : params1.entrySet()) {
                // The first parameter starts with ? unless the URL already has a query; values are
                // URL encoded as UTF-8, with spaces as %20.
                b.append(b.length() == 0 && !requestUrl.contains("?") ? "?" : "&");
                try {
                    b.append(entry.getKey()).append("=").append(URLEncoder.encode(
                            String.valueOf(entry.getValue()), "utf-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.logVerbose("ApiRequest", e.getMessage());
                }
            }

            // POST and PUT keep the URL unchanged, since their params go into the body.
            baseUri += b;
        }
        LogUtils.logError2("ApiRequest", "uri()=" + baseUri);
        return baseUri;
    }

    /**
     * Gives the enum name, such as "POST", as the HTTP method.
     */
    @Override
    public String getMethodName() {
        return this.httpMethod.name();
    }

    public ApiRequest delete() {
        this.httpMethod = HttpMethod.DELETE;
        return this;
    }

    public ApiRequest get() {
        this.httpMethod = HttpMethod.GET;
        return this;
    }

    /**
     * Picks the body by content type. JSON sends the array body as is, or else merges every param
     * into jsonBody (changing the caller's object and overwriting equal keys) or into a new
     * object. PNG sends the file. Form encoding joins non-null params as key=value pairs with "&".
     * Any other type sends the raw body string or, without one, the params map itself.
     */
    protected Object buildPostBody() {
        Map<String, Object> params1 = this.buildParams();

        if ("application/json".equals(contentType)) {
            if (this.jsonArrayBody != null) {
                postData = this.jsonArrayBody.toString();
            } else {
                JSONObject result = this.jsonBody != null ? this.jsonBody : new JSONObject();
                try {
                    for (Map.Entry<String, Object> entry : params1.entrySet()) {
                        result.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    LogUtils.logWtf("ApiRequest", "onWrite", e);
                }
                postData = result.toString();
            }
        } else if ("image/png".equals(contentType)) {
             postData = this.file;
        } else if ("application/x-www-form-urlencoded".equals(contentType)) {
            StringBuilder postParams = new StringBuilder();
            // Example: {a: "x y", b: null} gives "a=x+y"; unlike the query string, spaces stay as
            // "+".
            for (Map.Entry<String, Object> entry : params1.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                try {
                    String encodeValue = URLEncoder.encode(value.toString(), "utf-8");
                    if (postParams.length() > 0) {
                        postParams.append("&");
                    }
                    postParams.append(entry.getKey()).append("=").append(encodeValue);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.logVerbose("ApiRequest", e.getMessage());
                }
            }
            postData = postParams.toString();
        } else {
            Object postBody = null;

            if (this.body != null) {
                postBody = this.body;
            } else {
                postBody = params1;
            }

            postData = postBody;
        }

        LogUtils.logError2("ApiRequest", "getPost()=" + this.postData);
        return this.postData;
    }

    /**
     * Replaces whatever callback an earlier with*Callback set, because only one handler is kept.
     */
    public ApiRequest withCallback(ResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    /**
     * Order matters: base headers first, then Content-Type and Accept, then custom headers, so a
     * withHeader entry with the same name replaces the earlier value.
     */
    @Override
    protected boolean applyHeaders(HttpURLConnection url) throws IOException {
        super.applyHeaders(url);
        applyContentType(url);

        if (expectJson) {
            url.setRequestProperty("Accept", "application/json");
        }

        for (String key : headers.keySet()) {
            url.setRequestProperty(key, headers.get(key));
        }

        return false;
    }

    public ApiRequest withHeader(String key, String value) {
        this.headers.put(key, value);
        return this;
    }

    /**
     * GET and DELETE fall back to the base body.
     */
    @Override
    protected Object getBody() throws IOException {
        return httpMethod == HttpMethod.POST || httpMethod == HttpMethod.PUT ? buildPostBody() : super.getBody();
    }

    /**
     * Marks the response as JSON and posts the parsed result to the main thread; a null callback
     * is ignored.
     */
    @Deprecated
    public ApiRequest withLegacyCallback(LegacyJsonCallback callback) {
        this.expectJson = true;

        bindCallback((success, result) -> {
            if (callback != null) {
                AppUtils.runOnMainThread(() -> callback.onResult(success, result));
            }
        });

        return this;
    }

    /**
     * The callback runs on whatever thread delivers the result and must not be null, since it is
     * invoked without a check.
     */
    public ApiRequest withJsonCallback(JsonCallback callback) {
        this.expectJson = true;

        bindCallback((success, result) -> {
            callback.onResult(success, this, result);
        });

        return this;
    }

    /**
     * With rootKey set, the response must be an object holding an array under that key; otherwise
     * the whole response must be an array. A parse failure or missing key logs the response and
     * reports failure with a null result.
     */
    @Deprecated
    public ApiRequest withLegacyArrayCallback(LegacyArrayCallback callback) {
        this.expectJson = true;

        this.resultCallback = (success, content, resultCode) -> {
            JSONArray result = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    if (!TextUtils.isEmpty(this.rootKey)) {
                        JSONObject root = new JSONObject(content);
                        result = root.getJSONArray(this.rootKey);
                    } else {
                        result = new JSONArray(content);
                    }
                } catch (JSONException ex) {
                    LogUtils.logVerbose("ApiRequest", "Error when parsing JSON Array: " + ex.getMessage()
                            + " Response:" + content);
                    success = false;
                }
            }
            if (callback != null) {
                callback.onResult(success, result);
            }
        };
        return this;
    }

    /**
     * Passes this request as the first callback argument on top of the legacy array parsing.
     */
    public ApiRequest withArrayCallback(ArrayCallback callback) {
        withLegacyArrayCallback((success, result) -> {
            callback.onResult(success, this, result);
        });
        return this;

    }

    public ApiRequest withParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * Both JSON setters switch the content type to JSON; when both bodies are set, the array is
     * sent.
     */
    public ApiRequest withJsonObject(JSONObject jsonBody) {
        this.contentType = "application/json";
        this.jsonBody = jsonBody;
        return this;
    }

    public ApiRequest withJsonArray(JSONArray jsonArrayBody) {
        this.contentType = "application/json";
        this.jsonArrayBody = jsonArrayBody;
        return this;
    }

    public ApiRequest withErrorHandler(IntConditionCheck errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    /**
     * Retries when the error handler accepts the status, for example a handler returning true for
     * 503, or when the base class would retry anyway.
     */
    @Override
    protected boolean shouldRetry(int statusCode, HttpURLConnection connection) throws IOException {
        final boolean retry = errorHandler != null ? errorHandler.test(statusCode) : false;
        return retry || super.shouldRetry(statusCode, connection);
    }

    /**
     * Writes the timestamp before the base completion runs, and only on success with a non-empty
     * cacheKey.
     */
    @Override
    protected void onFinished(boolean success) {
        if (success && !TextUtils.isEmpty(this.cacheKey)) {
            DateUtils2.DateValue dateValue = DateUtils2.DateValue.now();
            UserPreferences.getDefault().putString(this.cacheKey, dateValue.getUtcDateTime());
        }
        super.onFinished(success);
    }

    public ApiRequest withFile(File file) {
        this.file = file;
        return this;
    }

    /**
     * Strategy that execute uses to dispatch a request; DefaultResultHandler enqueues it on
     * RequestDispatcher.
     */
    public interface ResultHandler {
        void onResult(PrioritizedTask prioritizedTask);
    }

    public static class DefaultResultHandler implements ResultHandler {
        @Override
        public void onResult(PrioritizedTask prioritizedTask) {
            RequestDispatcher.enqueue(prioritizedTask);
        }
    }
}
