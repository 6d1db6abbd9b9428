/*
 * Drives the login screen for a Nav request. applyRequest takes one of two paths: passwordless
 * login with a token and refresh value, or asking the view to check for a login. startLoad
 * dispatches the stored target Nav once, and any later call makes the view leave. Login results
 * are moved to the main thread before the view is touched.
 */
package app.login2;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;

import app.info.ProductBase;
import app.navigation.NavigationComponent;
import app.navigation3.NavPresenter;
import app.presenter.WeakViewPresenter;

import java.util.concurrent.TimeUnit;

public class LoginPresenter extends WeakViewPresenter<LoginView> {
    /**
     * Target to dispatch after login. applyRequest must set it before startLoad reads it.
     */
    private Nav request;
    /**
     * Turns true on the first startLoad, so the request is dispatched at most once per presenter.
     */
    private boolean loadStarted = false;

    public void applyRequest(final Nav r) {
        if (r.needsLoginRefresh()) {
            // This blocks the calling thread for up to about two seconds while the default
            // navigation item is resolved. onErrorComplete turns an error or timeout into an empty
            // result, and blockingGet then falls back to Nav("").
            request = ProductBase.getInstance().getComponent(NavigationComponent.class).getNavigationUseCase().firstElement()
                    .flatMap(NavPresenter::getDefaultItem).timeout(2, TimeUnit.SECONDS).onErrorComplete()
                    .map(item -> new Nav(item.getUri())).blockingGet(new Nav(""));
            performLogin(r.getToken(), r.getRefresh());
        } else {
            // Without a refresh, the request's redirect becomes the target and the view decides
            // whether a login prompt is needed.
            request = new Nav(r.getRedirect());
            final LoginView view = getView();
            if (view != null) {
                view.onLoginRequired();
            }
        }
    }

    public void startLoad() {
        LoginView view;
        // A second call pops the screen instead of dispatching the request again.
        if (loadStarted) {
            view = getView();
            if (view != null) {
                view.releasePresenter();
            }
        } else {
            loadStarted = true;
            request.setForceLogin(false);
            ReplaceInfoUtil.dispatch(request);
        }
    }

    private void performLogin(String token, String refresh) {
        AttendeeApi.getInstance().loginPasswordless(token, refresh, new BooleanCallback() {
            @Override
            public void onResult(final Boolean success) {
                // The callback thread is not fixed, so the view work is posted to the main thread.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginView view = LoginPresenter.this.getView();
                        if (view != null) {
                            // A null result counts as failure. On success a long toast is shown
                            // and loading starts; otherwise the view re-checks login.
                            if (success != null && success.booleanValue()) {
                                Feedback.create().setMessageRes(StringResourceIds2.login_passwordless_login_success_toast_msg)
                                        .setDuration(FeedbackBuilder.Duration.LONG).show();
                                LoginPresenter.this.startLoad();
                                return;
                            }
                            view.onLoginRequired();
                        }
                    }
                });
            }
        });
    }
}
