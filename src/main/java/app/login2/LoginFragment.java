/*
 * Screen that holds navigation until an attendee is logged in. onCreate registers for bus events,
 * onViewCreated finds the empty view, and onActivityCreated passes this screen's Nav to the
 * presenter. The presenter calls back onLoginRequired, which starts loading if a login exists or
 * shows a login prompt otherwise. A login success event re-runs that check, and releasePresenter
 * pops this screen off the back stack.
 */
package app.login2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.fragment.PresenterFragment;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.SemanticStrings;

import com.squareup.otto.Subscribe;

public class LoginFragment extends PresenterFragment<LoginView, LoginPresenter> implements LoginView {
    private EmptyView emptyView;

    private boolean isAttendeeLoggedIn() {
        return AttendeeApi.getInstance().hasAttendeeLogin();
    }

    /**
     * Fills the empty view with instructions, an optional image and a login button, then makes it
     * visible.
     */
    private void showLoginPrompt() {
        String title = SemanticStrings.getLoginInfoInstructions();
        String subtitle = SemanticStrings.getLoginSubtitleInfo();
        EmptyView.Builder builder = EmptyView.Builder.of(this.emptyView);
        // A successful login is not handled in this listener; the LoginSuccessEvent subscriber
        // picks it up instead. Cancel and failure put the empty view back into the same state the
        // prompt sets.
        builder.setLoginButton(getActivity(), getString(StringResourceIds2.login), new AttendeeApi.LoginListener() {
            @Override
            public void onLoginResult(boolean loginSuccessful) {
            }

            @Override
            public void onLoginCancelled() {
                LoginFragment.this.emptyView.setState(2);
            }

            @Override
            public void onLoginFailed() {
                LoginFragment.this.emptyView.setState(2);
            }
        });
        // The image is optional; when the theme has no drawable by that name, the builder is left
        // without one.
        Drawable imageRes = ThemeManager.DrawableBuilder.fromName("login_info_image").build();
        if (imageRes != null) {
            builder.setImage(imageRes);
        }
        builder.setTitle(title);
        builder.setSubtitle(subtitle);
        builder.build();
        this.emptyView.setState(2);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void releasePresenter() {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this, so emptyView is already set if the presenter asks for
        // the prompt straight away.
        getPresenter().applyRequest(getContent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the Otto @Subscribe method below receive login events.
        registerForEvents();
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title = super.getTitle();
        if (TextUtils.isEmpty(title)) {
            // Falls back to the login title string when no title is set.
            return Controller.getAppContext().getString(StringResourceIds2.title_login);
        }

        return title;
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
        // Re-runs the login check. Because a login now exists, this leads to presenter.startLoad.
        onLoginRequired();
    }

    @Override
    public void onLoginRequired() {
        if (isAttendeeLoggedIn()) {
            presenter.startLoad();
        } else {
            showLoginPrompt();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(LayoutIds.fragment_login, container, false);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected LoginView createView() {
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.emptyView = (EmptyView) view.findViewById(ViewIds.ev_empty);
    }
}
