/*
 * Performs SSO login for ExternalLoginService by posting the username and password as JSON through
 * an AUTH interceptor request and turning the reply into an id and token for the caller.
 * attemptLogin checks connectivity and fields, shows a progress dialog and calls performLogin;
 * login builds and executes the request, whose callback hands the reply to handleAuthResponse on
 * the pool from ThreadPools.getSinglePool, and handleAuthResponse reports back on the main thread
 * through notifyResult. mLoadingDialog is the shared state: attemptLogin sets it, and both the
 * result callback and the interceptor-error branch dismiss through it.
 */
package app.proxy.auth;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.ExternalLoginService;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;

import app.config.AuthConfig;
import app.config.SemanticStrings;
import app.config.proxy.ProxyConfig;
import app.info.ProductBase;
import app.links.MessageHandler;
import app.proxy.ProxyAlerter;
import com.selbero.azimov.StringResourceIds2;
import app.sync.types.ApiRequestException;
import app.sync.types.InterceptorExceptionsKt;
import app.sync.types.ProxyUrlBuilder;
import app.sync.types.SyncType;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SsoLoginController extends ExternalLoginService {
    private final AuthRequestBuilder mRequestBuilder = new AuthRequestBuilder();
    /**
     * Starts as an empty reference, so get() returns null and the dismiss paths do nothing until
     * attemptLogin stores a dialog; being weak, it does not keep a dismissed dialog alive.
     */
    private WeakReference<DialogFragment> mLoadingDialog = new WeakReference(null);
    private ProxyUrlBuilder requestFactory;

    public SsoLoginController() {
        // The URL builder is configured from a fresh ProxyConfig, which holds no state of its own.
        requestFactory = new ProxyUrlBuilder(new ProxyConfig());
    }

    @Override
    protected String attendeeDbFileName() {
        return AuthConfig.getSsoPrefix();
    }

    @Override
    protected void login(final Context context, final String username, final String password,
                         final LoginCallback callback) {
        final ApiRequest request = buildAuthCall(username, password, callback);
        // execute returns before the reply arrives; the LoginCallback is answered later from the
        // JSON callback set in buildAuthCall.
        request.execute();
    }

    private void notifyResult(final LoginCallback callback, final boolean result, final String ssoId, final String ssoToken) {
        AppUtils.runOnMainThread(() -> callback.onResult(result, ssoId, ssoToken));
    }

    protected ApiRequest buildAuthCall(String username, String password, LoginCallback callback) {
        final ApiRequest request = requestFactory.createInterceptor(SyncType.AUTH);

        final JSONObject requestJson = mRequestBuilder.createAuthRequestJson(username, password);
        request.withJsonObject(requestJson);
        // The lambda forwards its three arguments, plus the LoginCallback, to handleAuthResponse
        // on the pool, so parsing and message lookup run off the thread that delivers the
        // callback.
        request.withJsonCallback((success, data, extra) -> {
            // process the request in background
            ThreadPools.getSinglePool().execute(() -> handleAuthResponse(data, success, extra, callback));
        });

        return request;
    }

    private void showMessage(String msg) {
        // Shows msg through Feedback on the main thread.
        AppUtils.runOnMainThread(() -> Feedback.create().setMessage(msg).show());
    }

/**
 * Handle the response to the auth request
 *
 * @param request the executed request
 * @param success success obtained from execute
 * @param jsonResponse the response data
 * @param callback The callback
 */
    protected void handleAuthResponse(final ApiRequest request,
                                      final boolean success,
                                      final JSONObject jsonResponse,
                                      final LoginCallback callback) {
        // An ApiRequestException recorded by the interceptor short-circuits everything: the
        // loading dialog is dismissed and a ProxyAlerter alert shown on the main thread, the
        // caller gets false with null id and token, and no error message lookup happens.
        final boolean interceptError = InterceptorExceptionsKt.getInterceptorException(request) instanceof ApiRequestException;
        if (interceptError) {
            AppUtils.runOnMainThread(() -> {
                final DialogFragment loadingDialog = mLoadingDialog.get();
                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                // show alert
                new ProxyAlerter().sendAlert();
            });
            notifyResult(callback, false, null, null);
            return;
        }

        // parseAuthResponse returns null for a null or unparseable body; errorCode then stays 0
        // and authSuccess stays false.
        final AuthResponse response = mRequestBuilder.parseAuthResponse(jsonResponse);

        String ssoId = null;
        String ssoToken = null;
        int errorCode = 0;
        boolean authSuccess = false;
        if(null != response) {
            final AuthResponse.SsoData data = response.getData();
            errorCode = response.getErrorCode();
            // Success needs both a zero error_code and a data object: error_code 0 with data
            // succeeds, while error_code 0 without data, or error_code 7 with data, fails.
            if(null != data && errorCode == 0) {
                authSuccess = true;
                ssoId = data.getSsoId();
                ssoToken = data.getSsoToken();
            }
        }

        if(!authSuccess) {
            // deal with error message, if needed
            MessageHandler.Message message = ProductBase.getInstance().createPresenter().findMessage(request, String.valueOf(errorCode), null);
            boolean useMessage = null != message && !TextUtils.isEmpty(message.text);
            // Falls back to the generic login error text when no message is found or its text is
            // empty.
            showMessage(useMessage ? message.text : SemanticStrings.getLoginErrorGenericMessage());
        }

        // Each call of handleAuthResponse invokes notifyResult once, on either the early-return
        // path or here.
        notifyResult(callback, authSuccess, ssoId, ssoToken);
    }

    /**
     * Attempt to log in with credentials
     *
     * @param activity  activity hosting the login window
     * @param root      root view to be laid out
     * @param inputUser layout with the user field
     * @param inputPass layout with the pass field
     */
    @Override
    protected void attemptLogin(final FragmentActivity activity,
                                final View root,
                                final TextInputLayout inputUser,
                                final TextInputLayout inputPass,
                                final BooleanCallback result) {
        // Without connectivity the method returns before calling result, so the BooleanCallback is
        // not invoked; the same holds when validateFields rejects the input.
        if (!NetworkUtils.requireInternet()) {
            return;
        }

        // Store values at the time of the login attempt.
        String email = getFieldText(root, inputUser.getEditText());
        String password = getTrimmedText(inputPass.getEditText());

        if (validateFields(root, inputUser, inputPass, email, password)) {
            // show loading dialog
            final DialogFragment loadingDialog = DialogPresenter.createProgressDialog(activity.getString(StringResourceIds2.loading), 0);
            loadingDialog.show(activity.getSupportFragmentManager(), null);
            // Stored so handleAuthResponse, on an interceptor error, can dismiss this same dialog.
            mLoadingDialog = new WeakReference<>(loadingDialog);

            performLogin(activity, email, password,
            (success) -> {
                AppUtils.runOnMainThread(() -> {
                    final DialogFragment dialog = mLoadingDialog.get();
                    // Dismisses only if the dialog is still referenced, added to its manager and
                    // the activity is not finishing; otherwise the dismissal is skipped.
                    if(null != dialog && dialog.isAdded() && !activity.isFinishing()) {
                        dialog.dismiss();
                    }
                });

                // result is called directly on the thread running this callback, not inside the
                // posted main-thread task, so it may run before the dialog is dismissed.
                result.onResult(success);
            }
        );
        }
    }
}
