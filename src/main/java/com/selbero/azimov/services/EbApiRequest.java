/*
 * Sends authenticated API calls described by an ApiUrl. It adds the sync token, an optional role
 * and an optional auth_token to each call. For secure endpoints with an HMAC key, it also adds a
 * call id, a content length and a signature to the URL. When a token-bearing call fails and
 * getPriority() is 401, onFinished passes it to retryWithRefresh, which either starts one shared
 * token refresh or queues the call behind a refresh already running. Static fields hold the
 * refresh flag, the queued retries, the last refreshed token and the refresh time, so every
 * instance coordinates through them.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.IndexedStateCallback;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.ConfigValues;
import app.info.ProductBase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class EbApiRequest extends ApiRequest {

    /**
     * Retries queued while another request's refresh is in flight; they are drained and run when
     * that refresh reports back, whatever its outcome.
     */
    private static ConcurrentLinkedQueue<Runnable> pendingCallbacks = new ConcurrentLinkedQueue<Runnable>();
    /**
     * True from the moment a refresh starts until its callback runs, and shared by every instance.
     */
    private static AtomicBoolean tokenRefreshing = new AtomicBoolean();
    /**
     * The token value that triggered the latest refresh. A request whose token equals it retries
     * without refreshing again, because a refresh for that token was already started.
     */
    private static String lastAuthToken;
    private static long lastTokenRefreshTime;
    /**
     * The token that buildParams put into this request's params, compared against lastAuthToken
     * when a 401 comes back.
     */
    private String authToken;
    /**
     * Counts retries made through retryWithRefresh and is reset to 0 after a refresh or a re-login
     * succeeds.
     */
    private int tokenRetryCount = 0;
    /**
     * Counted by execute; together with lastAttemptTime it keeps a request from looping.
     */
    private int attemptCount = 0;
    private boolean roleRequested = false;
    private boolean authTokenRequired = false;
    private long lastAttemptTime = 0;

    private ApiUrl requestConfig;

    protected EbApiRequest(Context context, ApiUrl config) {
        super(context, config.getUrl());
        this.requestConfig = config;
    }

    /**
     * True when the last execute started more than five minutes ago, which lets a request that has
     * reached its attempt cap run again.
     */
    private boolean isAttemptStale() {
        return (System.currentTimeMillis() - lastAttemptTime) > 300000; //5 minutes
    }

    /**
     * Refreshes the token. Its callback first clears tokenRefreshing and runs every queued retry,
     * then resolves this request: success re-executes, a 401 on the refresh clears the stored
     * token and asks AttendeeApi for a new login, and any other failure finishes the request as
     * failed.
     */
    private synchronized void refreshAuthToken() {
        SyncRefreshTokenRequest.enqueue(context, new IndexedStateCallback() {


            @Override
            public void onStateChanged(boolean ok, int stateCode) {
                tokenRefreshing.set(false);


                while (pendingCallbacks.size() > 0) {
                    Runnable todo = pendingCallbacks.poll();
                    todo.run();
                }

                // On success the retry counter restarts and postData is cleared before execute()
                // runs again under the refreshed token.
                if (ok) {
                    tokenRetryCount = 0;
                    postData = null;
                    execute();
                } else if (stateCode == 401) {
                    //The refresh token was rejected...  need to login again!
                    SyncPreferences.clearToken(databaseName);

                    AttendeeApi.getInstance().notifyFailure(
                            new BooleanCallback() {
                                @Override
                                public void onResult(Boolean res) {
                                    // A true result from the login prompt runs the request again;
                                    // null or false resets AttendeeApi and finishes with failure.
                                    if (res != null && res) {
                                        tokenRetryCount = 0;
                                        execute();


                                    } else {
                                        //signal calling queue that we're done...
                                        AttendeeApi.getInstance().onReset();
                                        EbApiRequest.super.onFinished(false);
                                    }


                                }
                            },
                            true

                    );

                } else {
                    // Forgetting lastAuthToken means the next 401 on any request starts a new
                    // refresh rather than a plain retry.
                    lastAuthToken = null;
                    EbApiRequest.super.onFinished(false);
                }
            }
        });

    }

    /**
     * True when no refresh has started in the last two minutes. A stale token bypasses both the
     * queue and the retry cap.
     */
    private boolean isTokenStale() {
        return (System.currentTimeMillis() - lastTokenRefreshTime) > TimeUnit.MINUTES.toMillis(2);
    }

    /**
     * Chooses between queueing, refreshing, retrying and giving up. Example with apiMaxAttempts 3:
     * a 401 that arrives 30 seconds after another request started its refresh queues this execute.
     * With tokenRetryCount 0 and a token different from lastAuthToken, it starts a refresh. If a
     * refresh was already started from this same token, it only re-executes. A fourth 401 within
     * two minutes of the last refresh finishes as failed.
     */
    private synchronized void retryWithRefresh() {
        boolean isTokenStale = isTokenStale();
        if (tokenRefreshing.get() && !isTokenStale) {
            pendingCallbacks.add(this::execute);
        } else if (tokenRetryCount < ConfigValues.apiMaxAttempts() || isTokenStale) {
            tokenRetryCount++;

            // lastAuthToken and the refresh time are set before refreshing, so concurrent 401s see
            // that a refresh for this token has begun.
            if ((authToken != null && !authToken.equals(lastAuthToken)) || isTokenStale) {
                tokenRefreshing.set(true);
                lastTokenRefreshTime = System.currentTimeMillis();
                lastAuthToken = authToken;
                refreshAuthToken();
            } else {
                // Retry without refreshing the token
                execute();
            }
        } else {
            super.onFinished(false);
        }
    }

    /**
     * Adds id, cl and auth to the query only for secure endpoints when an HMAC key is configured;
     * otherwise the URL is returned unchanged.
     */
    private String appendAuthParams(String url) {
        if (requestConfig.isSecure() && NetworkUtils.isHmacKeyConfigured()) {
            final String callId = UUID.randomUUID().toString();

            // A fresh UUID per call, so each signed URL differs even for identical requests.
            url = url + (url.contains("?") ? "&" : "?") + "id" + "=" + callId;

            // if this is a POST, the cl must be the content length it will send
            if (httpMethod == HttpMethod.POST) {
                Object encodedData;
                long contentLength;

                // The body is either a String, measured with length(), or a map of parts measured
                // as multipart.
                encodedData = buildPostBody();

                if (encodedData instanceof String) {
                    contentLength = ((String) encodedData).length();
                } else {
                    // fixed multipart framing around the parts
                    contentLength = 12;

                    final Map<String, Object> nvps = (Map<String, Object>) encodedData;
                    for (Map.Entry<String, Object> nvp : nvps.entrySet()) {
                        final String name = nvp.getKey();
                        final Object value = nvp.getValue();

                        byte[] part = null;

                        if (value instanceof String) {
                            try {
                                part = buildStringPart(name, (String) value);
                            } catch (UnsupportedEncodingException ex) {
                                LogUtils.logWarning("com.selbero.azimov.services.EbApiRequest", "getStringMultipartBytes", ex);
                                part = null;
                            }
                        } else if (value instanceof Bitmap) {
                            try {
                                part = buildBitmapPart(name, (Bitmap) value);
                            } catch (IOException ex) {
                                LogUtils.logWarning("com.selbero.azimov.services.EbApiRequest", "getBitmapMultipartBytes", ex);
                                part = null;
                            }
                        }

                        // A part that is neither a String nor a Bitmap, or that fails to encode,
                        // adds nothing to the length.
                        if (part != null) {
                            contentLength += part.length;
                        }
                    }

                    // Example: two parts of 40 and 60 bytes give 12 + 40 + 60 + 4 = 116 for cl.
                    contentLength += 4;
                }

                // id was already appended, so the URL has a query here and & is the right
                // separator.
                url = url + "&" + "cl" + "=" + contentLength;
            }

            try {
                // getFile() is the path plus the query, so the signature covers id, cl and every
                // earlier parameter. A malformed URL is logged and returned unsigned.
                url = url + "&" + "auth" + "=" + NetworkUtils.signHmac(new URL(url).getFile());
            } catch (MalformedURLException ex) {
                LogUtils.logVerbose("com.selbero.azimov.services.EbApiRequest", ex.getMessage());
            }
        }

        return url;
    }

    @Override
    protected Map<String, Object> buildParams() {
        Map<String, Object> params = super.buildParams();

        // authToken is captured here so that retryWithRefresh can tell whether this request's
        // token has already been refreshed.
        if (ensureParams()) {
            authToken = SyncPreferences.getToken(databaseName);
            params.put("token", authToken);
        }

        // auth_token is the external token and is sent only after withAuthToken(true).
        if (authTokenRequired) {
            params.put("auth_token", ProductBase.getInstance().getExternalToken());
        }
        return params;

    }

    /**
     * Example with apiMaxAttempts 3: the fourth call finishes as failed unless the third began
     * more than five minutes ago. With no stored token the call is not sent; a true login result
     * runs execute again, which counts as another attempt.
     */
    @Override
    public void execute() {

        //prevent looping infinitely
        if (attemptCount >= ConfigValues.apiMaxAttempts() && !isAttemptStale()) {
            super.onFinished(false);
            return;
        }
        lastAttemptTime = System.currentTimeMillis();
        attemptCount++;

        if (ensureParams() && TextUtils.isEmpty(SyncPreferences.getToken(databaseName))) {
            AttendeeApi.getInstance().notifyFailure(
                    new BooleanCallback() {

                        @Override
                        public void onResult(Boolean res) {
                            if (res != null && res) {
                                tokenRetryCount = 0;
                                execute();


                            } else {
                                EbApiRequest.super.onFinished(false);
                            }

                        }
                    }, true

            );
            return;
        }


        super.execute();
    }


    /**
     * Whether this endpoint carries the sync token. It drives the token params, the POST query
     * token and 401 handling.
     */
    protected boolean ensureParams() {
        return requestConfig.needsAuthToken();
    }

    /**
     * Builder-style setters return this, so they can be chained after create.
     */
    public EbApiRequest withRole() {
        roleRequested = true;
        return this;
    }

    public EbApiRequest withAuthToken(boolean authTokenRequired) {
        this.authTokenRequired = authTokenRequired;
        return this;
    }

    /**
     * The parent applies the headers, but false is returned whatever it reports.
     */
    @Override
    protected boolean applyHeaders(HttpURLConnection conn) throws IOException {

        super.applyHeaders(conn);

        return false;
    }

    @Override
    public String buildUrl() {
        String url = super.buildUrl();


        // For POST the token also goes into the query string, besides the token placed in params.
        if (httpMethod == HttpMethod.POST) {
            if (ensureParams()) {
                url += (url.contains("?") ? "&" : "?") + "token" + "=" + SyncPreferences.getToken(this.databaseName);
            }
        }
        if (roleRequested) {

            // The game role wins. Failing that, a user with exactly one role uses it, and a user
            // with zero or several roles sends no role parameter.
            String role = SyncPreferences.getUserGameRole();
            if(TextUtils.isEmpty(role)) {
                List<String> roles = SyncPreferences.getUserRoles();
                if(roles.size() == 1) {

                    role = roles.get(0);//use the only one
                }

            }

            if (!TextUtils.isEmpty(role)) {
                try {
                    // UTF-8 is always supported on the Java platform, so the empty catch leaves
                    // the role unencoded only in theory.
                    role = URLEncoder.encode(role, "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                }
                url += (url.contains("?") ? "&" : "?") + "role" + "=" + role;
            }
        }

        // Signing runs last so that the auth parameter covers the token and the role already
        // appended.
        return appendAuthParams(url);
    }


    public static EbApiRequest create(ApiUrl config) {
        return new EbApiRequest(Controller.getAppContext(), config);
    }

    @Override
    protected void onFinished(boolean success) {
        // Only token-bearing requests that failed with getPriority() of 401 take the refresh path;
        // everything else completes normally.
        if (ensureParams() && !success && getPriority() == 401) {
            retryWithRefresh();
        } else {
            super.onFinished(success);
        }
    }


}
