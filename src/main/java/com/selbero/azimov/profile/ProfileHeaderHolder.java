/*
 * Drives the my-profile header: title, subtitle, thumbnail, a blurred background, a loading
 * spinner and an action button. The constructor looks up views, sets the default background, then
 * calls loadConfig before applyTheme, because applyTheme reads the showThumb and showBackground
 * flags. bind() picks one of two paths. A logged-in attendee goes through bindProfile, which loads
 * the images and may offer badge activation. Otherwise a login prompt is shown whose button starts
 * onLoginClicked, and on success that rebinds the profile. The button and spinner are only toggled
 * through the runOnMainThread helpers, so callbacks from any thread can use them.
 */
package com.selbero.azimov.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite.NoOpResultListener;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.AttendeeCredentials;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

/**
 * The header in the my-profile tab
 */
public class ProfileHeaderHolder extends RecyclerView.ViewHolder {

    /**
     * Layout for this holder
     */
    public static final int LAYOUT = LayoutIds.my_profile_header;

    /**
     * Container for the title, subtitle, thumb, background and button; its background color is
     * replaced when a blurred image loads.
     */
    private View header;
    private Button actionButton;
    private View loadingView;
    private RoundedImageView thumbView;
    private Drawable placeholder;
    private TextView titleView;
    private TextView subtitleView;

    /**
     * Config flags set by loadConfig; applyTheme and bindProfile both read them.
     */
    private boolean showThumb;
    private boolean showBackground;
    /**
     * Resolved only by applyTheme when showBackground is true and otherwise left null; the blur
     * path in bindProfile runs under the same flag, so it never unboxes a null.
     */
    private Integer blurRadius;
    private Integer blurColor;
    private Integer blurAlpha;
    private ImageView backgroundView;

    // The parent fragment
    private FragmentActivity fragment;

    /**
     * Create the holder
     */
    public ProfileHeaderHolder(FragmentActivity fragment, View r) {
        super(r);

        this.fragment = fragment;
        // The header's child views are looked up inside this view.
        this.header = r.findViewById(ViewIds.my_profile_header);

        this.actionButton = header.findViewById(ViewIds.my_profile_btn);

        // The spinner is looked up from the root view, not from the header.
        this.loadingView = r.findViewById(ViewIds.pb_loading);

        this.titleView = header.findViewById(ViewIds.title);
        this.subtitleView = header.findViewById(ViewIds.subtitle);
        this.thumbView = header.findViewById(ViewIds.thumb);

        this.backgroundView = header.findViewById(ViewIds.background);
        // The default themed background is shown until a blurred bitmap replaces it in
        // bindProfile.
        ThemeManager.DrawableBuilder profileBg = ThemeManager.DrawableBuilder.create(Controller.getAppContext());
        profileBg.withResource(DrawableIds.my_profile_bg);
        backgroundView.setImageDrawable(profileBg.build());

        // The order matters: applyTheme uses the flags set here to hide the thumb and to decide
        // whether the blur values are resolved.
        loadConfig();
        applyTheme();
    }

    /**
     * Update the loading view to match the attendee state
     */
    private void updateButtonState() {
        // The spinner is shown only while attendees may sync, no relogin is needed and the
        // database is not yet present. For example, with no relogin, sync allowed and no database
        // it is visible, and once the database exists it hides.
        AttendeeApi pco = AttendeeApi.getInstance();

        boolean syncAttendees = pco.canSyncAttendees();
        boolean loadingAttendee = (!pco.requiresRelogin() && syncAttendees && !pco.isDbPresent());
        setLoadingVisible(loadingAttendee);
    }

    /**
     * Bind the profile UI
     */
    private void bindProfile() {
        // The application context is captured so the async bitmap callback below does not depend
        // on the holder's activity.
        final Context context = Controller.getAppContext();

        // The button starts hidden here; showActivateBadge may make it visible again when a
        // relogin is required.
        actionButton.setVisibility(View.GONE);
        updateButtonState();

        final AttendeeApi pco = AttendeeApi.getInstance();

        AttendeeCredentials ac = pco.getAttendeeCredentials();
        String name = ac.getDisplayName();
        // Falls back to the configured logged-in title when the credentials carry no display name.
        if (TextUtils.isEmpty(name)) {
            name = SemanticStrings.getMyProfileLoggedInTitle();
        }

        String subtitle = null;

        final String picture = ac.getPictureUrl();
        final String backgroundUrl = ac.getBackgroundUrl();

        // With an attendee record, a subtitle is set and the header becomes clickable. Without
        // one, the subtitle stays null and only the activate-badge button may appear.
        if (pco.getAttendee() != null) {
            subtitle = SemanticStrings.getMyProfileViewWebProfile();
            header.setOnClickListener((view) -> {
                // Database presence is checked at click time, so a click before the database
                // arrives does nothing.
                if (AttendeeApi.getInstance().isDbPresent()) {
                    long attendee = pco.getDbVersion();
                    Attendee.preload(attendee);
                }
            });
        } else {
            showActivateBadge(context);
        }

        // Load the thumb from the picture URL, else from the background URL
        if (showThumb) {
            // Uses the picture URL, or the background URL when the picture is empty; for example,
            // an empty picture and a set background show the background image as the thumb.
            String thumbUrl = TextUtils.isEmpty(picture) ? backgroundUrl : picture;
            ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(thumbView, thumbUrl);
            // Uses the placeholder built by applyTheme, which the constructor always runs before
            // any bind.
            imageLoader.setPlaceholder(placeholder);
            imageLoader.load();
        }

        // Load and blur the background image
        if (showBackground && AppUtils.isNotEmpty(backgroundUrl)) {
            // The loader may call back off the main thread; the blur runs in the callback's
            // thread, and only the view updates are moved to the main thread.
            final ImageUtil.UrlBitmapLoader urlBitmapLoader = ImageUtil.UrlBitmapLoader.create(backgroundUrl,
                    (loadedUrl, bmp, async) -> {
                        // Just blur the image
                        Bitmap bmpResult = ImageUtil.blurBitmap(context, bmp,
                                backgroundUrl, blurRadius);

                        // Update the UI states
                        Runnable runnable = () -> {
                            // The views change only when both the source and blurred bitmaps
                            // exist; otherwise the default background from the constructor stays.
                            if (bmp != null && bmpResult != null) {
                                // The header background is colored with blurColor
                                header.setBackgroundColor(blurColor);

                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmpResult);
                                // The themed alpha value is used as the drawable's 0–255 alpha, so
                                // lower values let more of blurColor show through.
                                drawable.setAlpha(blurAlpha);
                                backgroundView.setImageDrawable(drawable);
                            }
                        };
                        // The async flag from the loader decides whether the UI update must be
                        // posted or can run right away.
                        if (async) {
                            AppUtils.runOnMainThread(runnable);
                        } else {
                            // Already on main thread
                            runnable.run();
                        }
                    });
            // Loading starts after the callback is built; this method returns before the image is
            // ready.
            urlBitmapLoader.loadAsync();
        }

        // Text is set synchronously, before either image finishes loading.
        titleView.setText(name);
        ViewUtil.setTextOrHide(subtitleView, subtitle);
    }

    /**
     * Default not logged in/first time view
     */
    private void onLoginClicked() {
        // Before login starts, the button is hidden and the spinner shown, so the user cannot
        // start a second login.
        resetState();

        AttendeeApi.getInstance().login(fragment, new AttendeeApi.LoginListener() {
            // Puts the button back and hides the spinner so the user can retry.
            private void showLoginFailed() {
                setButtonVisible(true);
                setLoadingVisible(false);
            }

            @Override
            public void onLoginResult(boolean success) {
                // The decision rests on hasAttendeeLogin(), not on the success argument.
                if (AttendeeApi.getInstance().hasAttendeeLogin()) {
                    setLoadingVisible(false);
                    // bindProfile touches views, so it runs on the main thread even if the login
                    // result arrives elsewhere.
                    AppUtils.runOnMainThread(() -> {
                        bindProfile();

                        // The button is kept only when it now serves badge activation; otherwise
                        // it is hidden.
                        if (!showActivateBadge(Controller.getAppContext())) {
                            setButtonVisible(false);
                        }
                    });
                } else {
                    showLoginFailed();
                }
            }

            @Override
            public void onLoginCancelled() {
                showLoginFailed();
            }

            @Override
            public void onLoginFailed() {
                showLoginFailed();
            }
        });
    }

    /**
     * Load the header configuration
     */
    public void loadConfig() {
        // Only sets the flags; applyTheme must run afterwards for a change to affect thumb
        // visibility or blur values.
        showThumb = ConfigValues.userProfilePhotoEnabled();
        showBackground = ConfigValues.userProfileBlurredBgEnabled();
    }

    /**
     * Bind the header view to extract the data to be displayed
     */
    public void bind() {
        Context context = Controller.getAppContext();

        AttendeeApi pco = AttendeeApi.getInstance();
        if (pco.hasAttendeeLogin()) {
            // The spinner is shown first; updateButtonState inside bindProfile then sets its final
            // state.
            setLoadingVisible(true);
            bindProfile();
        } else {
            // The header to list
            titleView.setText(SemanticStrings.getMyProfileLoginTitle());
            ViewUtil.setTextOrHide(subtitleView, SemanticStrings.getMyProfileLoginSubtitle());

            // The button configuration
            actionButton.setVisibility(View.VISIBLE);
            // The logged-out path turns the shared action button into a login button; the
            // logged-in path gives it other text and listeners.
            actionButton.setText(context.getString(StringResourceIds2.login));
            actionButton.setOnClickListener((view) -> {
                onLoginClicked();
            });

            if (showThumb) {
                // Shows the themed placeholder instead of a photo while logged out.
                thumbView.setImageDrawable(placeholder);
            }
        }
    }

    /**
     * Hides the button and shows the spinner; both changes go through the main-thread helpers.
     */
    public void resetState() {
        setButtonVisible(false);
        setLoadingVisible(true);
    }

    /**
     * Apply the global theme to the holder
     */
    public void applyTheme() {
        Context context = Controller.getAppContext();

        // Only hides the thumb; nothing here makes it visible again.
        if (!showThumb) {
            thumbView.setVisibility(View.GONE);
        }

        // The styling of the image view
        thumbView.setBorderColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.my_profile_header_border_color));

        // The styling of the textviews
        titleView.setTextColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.my_profile_header_textColor));
        subtitleView.setTextColor(ThemeManager.getColor(Controller.getAppContext(), ColorResources.my_profile_header_subtitle_textColor));

        ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(context);
        drawableBuilder.withResource(DrawableIds.profile_placeholder);
        // Kept in a field so bind and bindProfile can reuse it as the thumb placeholder.
        placeholder = drawableBuilder.build();

        // Blur values are resolved only when the blurred background is enabled, which matches the
        // guard in bindProfile.
        if (showBackground) {
            ThemeManager.FloatBuilder floatBuilder = ThemeManager.FloatBuilder.create(context);
            floatBuilder.withResource(IntResourceIds.details_blurred_bg_blur_radius);
            // The radius comes from a float resource read as an integer and is passed to
            // ImageUtil.blurBitmap.
            blurRadius = floatBuilder.resolveInteger();

            ThemeManager.IntBuilder intBuilder = ThemeManager.IntBuilder.create(context);
            intBuilder.withResource(ColorResources.details_blurred_bg);
            blurColor = intBuilder.resolve();

            floatBuilder = ThemeManager.FloatBuilder.create(context);
            floatBuilder.withResource(IntResourceIds.details_blurred_bg_alpha);
            blurAlpha = floatBuilder.resolveInteger();
        }
    }

    /**
     * Set the visibility of the action button, visibility
     * is handled on the main thread
     */
    public void setButtonVisible(boolean visible) {
        // Posted through runOnMainThread so login callbacks on other threads can call it; the null
        // check guards the captured field.
        AppUtils.runOnMainThread(() -> {
            Button btn = actionButton;
            if (btn != null) {
                if (visible) {
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Set the visibility of the loading view, visibility
     * is handled on the main thread
     */
    public void setLoadingVisible(boolean visible) {
        // Uses the same main-thread pattern as setButtonVisible, applied to the spinner.
        AppUtils.runOnMainThread(() -> {
            View view = loadingView;
            if (view != null) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true only when a relogin is required, after turning the button into an
     * activate-badge action; otherwise it leaves the button alone and returns false.
     */
    private boolean showActivateBadge(Context context) {
        if (AttendeeApi.getInstance().requiresRelogin()) {
            actionButton.setText(context.getString(StringResourceIds2.attendee_my_profile_activate_badge));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener((view) -> {
                // The FragmentActivity is passed as an Activity, with a NoOpResultListener.
                AttendeeApi.getInstance().onSessionReady((Activity) fragment,
                                                         new NoOpResultListener());
            });

            return true;
        } else {
            return false;
        }
    }
}
