/*
 * A base for tiles on the profile screen. Subclasses give a destination, a background image name
 * and availability, and the base turns a click into navigation. When login is required (set
 * through setVisible), a click first sends a user with no attendee login to the login screen.
 * After login, or when already logged in, it waits for a session refresh if one is needed and then
 * dispatches the destination. The ActionItemProvider setters and getters are stored in private
 * fields that other members read back.
 */
package com.selbero.azimov.profiletiles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.ActionItemProvider;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;

public abstract class ProfileTile implements ActionItemProvider {

    /**
     * RolesTile replaces this after construction with its role summary.
     */
    protected String title;
    /**
     * Set by setTitleText and resolved as a drawable name in getOrder.
     */
    private String iconName;

    /**
     * Also serves as the badge count: getBadgeCount returns it and setBadgeCount overwrites it,
     * replacing the themed color.
     */
    protected int textColor;
    /**
     * Set by setSubtitleRes and returned by getColor2.
     */
    private int badgeCount;
    /**
     * Set by setIconRes and returned by getTextColor.
     */
    private int badgeColor;

    /**
     * False by default, so clicks navigate directly unless setVisible(true) is called.
     */
    private boolean loginRequired = false;

    public ProfileTile(String title) {
        this.title = title;
        // Reads the themed tile text color once, so later theme changes do not reach an existing
        // tile.
        this.textColor = ThemeManager.getColor(Controller.getAppContext(), ColorResources.my_profile_tile_textColor);
    }

    private void navigate() {
        // Hands the subclass destination to the app's navigation dispatcher.
        ReplaceInfoUtil.dispatch(getDestination());
    }

    public abstract Nav getDestination();

    @Override
    public int getBadgeCount() {
        // Until setBadgeCount is called, this returns the themed text color value stored by the
        // constructor.
        return textColor;
    }

    @Override
    public String getSubtitle(Context c) {
        return "0";
    }

    @Override
    public void setBadgeCount(int count) {
        textColor = count;
    }

    @Override
    public int getColor2() {
        return badgeCount;
    }

    @Override
    public int getTextColor() {
        return badgeColor;
    }

    @Override
    public int getOrder() {
        // With no icon name, the order is 0; RolesTile treats 0 as "use its own default icon".
        if (!TextUtils.isEmpty(iconName)) {
            return ResourceUtils.getResourceId("drawable", iconName);
        }
        return 0;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Tries the named themed drawable first, then the shared "my_profile_default" image. It can
     * still return null if the theme builds neither.
     */
    private Drawable loadDrawable(String imageName) {

        final Application appContext = Controller.getApplicationInstance();
        Drawable dr;
        final ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(appContext);
        builder.addName(imageName);
        dr = builder.build();
        // try to get the default icon
        if (dr == null) {
            final ThemeManager.DrawableBuilder builder2 = ThemeManager.DrawableBuilder.create(appContext);
            builder2.addName("my_profile_default");
            dr = builder2.build();
        }

        return dr;
    }

    @Override
    public final Drawable getIcon() {
        // Final, so subclasses change the icon only through getBackgroundName.
        return loadDrawable(getBackgroundName());
    }

    protected String getBackgroundName() {
        return "my_profile_default";
    }

    @Override
    public void setTitleText(String titleId) {
        this.iconName = titleId;
    }

    @Override
    public void setIconRes(int iconId) {
        badgeColor = iconId;
    }

    @Override
    public void setSubtitleRes(int subtitleId) {
        badgeCount = subtitleId;
    }

    @Override
    public View.OnClickListener createClickListener(final FragmentActivity fragment) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A login-required click has three outcomes. With no attendee login, the login
                // screen opens and TileLoginListener resumes the flow later. If a relogin is
                // pending, navigation waits for the session. Otherwise it navigates at once.
                if(loginRequired) {
                    if (ensureLoggedIn(fragment)) {
                        // do nothing
                    } else if (!showLoginThenNavigate(fragment)) {
                        navigate();
                    }
                } else {
                    navigate();
                }
            }
        };
    }

    @Override
    public void setVisible(boolean required) {
        this.loginRequired = required;
    }

    /**
     * Returns true when it has opened the login screen, meaning the caller must stop. The listener
     * passed in continues navigation after login.
     */
    protected boolean ensureLoggedIn(FragmentActivity context) {
        if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
            AttendeeApi.getInstance().showLoginScreen(context, new ProfileTile.TileLoginListener(ProfileTile.this, context));
            return true;
        }

        return false;
    }

    /**
     * Returns true when navigation has been deferred until the session is ready. It then navigates
     * on the main thread only if the callback reports exactly true; null or false leave the user
     * where they are.
     */
    private boolean showLoginThenNavigate(final FragmentActivity fragment) {
        if (AttendeeApi.getInstance().requiresRelogin()) {
            AttendeeApi.getInstance().onSessionReady((Activity)fragment, new BooleanCallback() {
                @Override
                public void onResult(final Boolean ready) {
                    if (ready != null && ready) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                navigate();
                            }
                        });
                    }
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Carries the tile and the activity across the asynchronous login so the click flow can resume
     * afterwards.
     */
    class TileLoginListener implements AttendeeApi.LoginListener {

        final FragmentActivity fragment;
        final ProfileTile profileTile;

        TileLoginListener(ProfileTile profileTile, FragmentActivity fragment) {
            this.profileTile = profileTile;
            this.fragment = fragment;
        }

        @Override
        public void onLoginResult(boolean success) {
            // Resumes the flow whatever the success flag says, hopping to the main thread before
            // navigating.
            AppUtils.runOnMainThread(new LoginRefreshRunnable(this));
        }

        @Override
        public void onLoginFailed() {
        }

        @Override
        public void onLoginCancelled() {
        }

        /**
         * Repeats the post-login half of the click flow: a pending relogin still defers
         * navigation.
         */
        class LoginRefreshRunnable implements Runnable {

            final TileLoginListener listener;

            LoginRefreshRunnable(TileLoginListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                if (!listener.profileTile.showLoginThenNavigate(listener.fragment)) {
                    listener.profileTile.navigate();
                }
            }
        }
    }
}
