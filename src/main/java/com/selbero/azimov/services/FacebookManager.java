/*
 * Wraps the Facebook SDK for login, profile reads and sharing, kept as one lazily created
 * instance. The constructor initializes the SDK and starts two trackers. Token changes copy the
 * public_profile permission into the external preference store, and profile changes push name,
 * picture and link fields to AttendeeApi. Login and share both launch FacebookDialogActivity with
 * an action string. Login results arrive through the CallbackManager, which the hosting activity
 * feeds via onActivityResult. Profile reads and sharing first require a current, unexpired access
 * token and throw AppException without one.
 */
package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.FacebookDialogActivity;
import com.selbero.azimov.exceptions.AppException;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.SocialShareMessages;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.MessageCallback;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.preferences.TypedCallback;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FeatureFlags;
import com.selbero.azimov.util.StringUtils;

import app.config.InfoConfig;
import app.config.SemanticStrings;
import app.extensions.LogHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages Facebook operations
 * <p>
 * Wraps Facebook SDK
 */
public class FacebookManager {

    private static FacebookManager instance;

    /**
     * Created on the first call and reused afterwards, so the constructor's SDK setup and tracker
     * start run only once.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    private final AccessTokenTracker accessTokenTracker;
    private final ProfileTracker profileTracker;

    private final CallbackManager callbackManager;

    /**
     * Pixel sizes requested for the small and wide profile pictures, fixed at construction from
     * dimension resources passed through dpToPixels.
     */
    private final int thumbSize;
    private final int wideThumbSize;

    protected FacebookManager() {
        final Context context = Controller.getAppContext();
        FacebookSdk.setIsDebugEnabled(FeatureFlags.isEnabled());
        FacebookSdk.fullyInitialize();

        // initializes the callback manager
        callbackManager = CallbackManager.Factory.create();

        // initializes the user tracker
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                AccessToken.setCurrentAccessToken(currentAccessToken);
                syncPermissions(currentAccessToken);
            }

        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

                PreferenceStore store = SyncPreferences.getExternalStore();

                // The stored social network id decides whose profile may be synced.
                String socialId = null;
                if (store != null) {
                    socialId = store.getString("Sync_social_network_id", null);
                }
                // Syncs only when the login flow applies, the profile actually changed, and either
                // no social id is stored yet or the stored id is fb::: plus this profile's id; any
                // other stored id blocks the update.
                if (AttendeeApi.getInstance().shouldShowLogin() &&
                        currentProfile != null && !currentProfile.equals(oldProfile) && (
                        TextUtils.isEmpty(socialId)
                                || socialId.equals("fb:::" + currentProfile.getId())
                )) {
                    // Create profile to sync
                    Map<String, String> profile = buildProfileMap(currentProfile);

                    // Set the newly available profile data
                    AttendeeApi.getInstance().updateProfile(profile, null, b -> LogHelper.logInfo("FacebookApi", "Updated user profile"));
                }
            }
        };
        // Both trackers run until stopTracking, which also logs the user out.
        accessTokenTracker.startTracking();
        profileTracker.startTracking();

        // compute thumb size
        this.thumbSize = AppUtils.dpToPixels((int) context.getResources().getDimension(DimensionResourceIds.detail_thumb_bg));

        final int wideWidth = (int) context.getResources().getDimension(DimensionResourceIds.detail_wide_picture_bg_width);
        this.wideThumbSize = AppUtils.dpToPixels(wideWidth);
    }

    /**
     * Throws an exception if not logged in
     *
     * @throws AppException
     */
    private void requireLogin() throws AppException {
        if (!isLoggedIn()) {
            throw new AppException("Facebook login required");
        }
    }

    // public API

    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Logged in means a token exists and it has not expired.
        return (accessToken != null && !accessToken.isExpired());
    }

    public void stopTracking() {
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
        LoginManager.getInstance().logOut();
    }

    public void shareApp() throws AppException {

        final String websiteUrl = InfoConfig.getWebsiteUrl();
        // Without a configured website, the store listing for this package name is shared instead.
        final String link = !TextUtils.isEmpty(websiteUrl) ? websiteUrl : "https://play.google.com/store/apps/details?id=" + Controller.getAppContext().getPackageName();
        final String title = StringUtils.sanitize(InfoConfig.getTellAFriendFacebookSubject());
        final String description = StringUtils.sanitize(InfoConfig.getTellAFriendFacebookBody());

        // share
        share(title, link, description, DataObject.getAppIconUrl(Controller.getAppContext()));
    }

    /**
     * Reports true on success, null on cancel and false on error; the callback may be null. The
     * result is delivered only after the activity result reaches callbackManager through
     * onActivityResult.
     */
    public void login(Activity activity, final BooleanCallback callback) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // The token is made current and its permissions are stored before the caller hears
                // of success, so getProfile can check public_profile right away.
                AccessToken.setCurrentAccessToken(accessToken);

                // sync permissions
                syncPermissions(accessToken);

                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onError(FacebookException error) {
                LogHelper.logNoThrowable("FacebookApi", error.toString());

                // Something went wrong
                if (callback != null) {
                    callback.onResult(false);
                }

            }
        });

        // launches the dialog
        final Intent intent;
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android, so only the application-context branch sets it.
        if (activity != null) {
            intent = new Intent(Controller.getAppContext(), FacebookDialogActivity.class);
            intent.setAction("login");
            activity.startActivity(intent);
        } else {
            intent = new Intent(Controller.getAppContext(), FacebookDialogActivity.class);
            intent.setAction("login");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // SHOULD open the new screen above everything else
            Controller.getAppContext().startActivity(intent);
        }

    }

    /**
     * Declined permissions are applied after granted ones, so if public_profile appears in both,
     * the stored flag ends as false. Other permissions are ignored.
     */
    private void syncPermissions(AccessToken accessToken) {
        Set<String> granted = accessToken.getPermissions();
        PreferenceStore store = SyncPreferences.getExternalStore();
        for (String permission : granted) {
            if ("public_profile".equals(permission)) {
                store.putBoolean("fb:::public_profile", true);
            }
        }

        Set<String> declined = accessToken.getDeclinedPermissions();
        for (String permission : declined) {
            if ("public_profile".equals(permission)) {
                store.putBoolean("fb:::public_profile", false);
            }
        }

    }

    /**
     * Retrieves the profile and passes it to the callback
     *
     * @throws AppException
     */
    public void getProfile(final MessageCallback callback) throws AppException {
        requireLogin();

        // Without the stored public_profile flag, the caller gets the localized permission-denied
        // message instead of values.
        PreferenceStore store = SyncPreferences.getExternalStore();
        // we need public profile permission!!
        if (!store.getBoolean("fb:::public_profile", false)) {
            callback.onMessage(SemanticStrings.getFacebookPermissionDeniedMessage());
            return;
        }

        Profile.fetchProfileForCurrentAccessToken();

        // Uses whatever profile is current after the fetch request; if there is none, onMessage
        // receives null.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            Map<String, String> profileMap = buildProfileMap(profile);
            callback.onValues(profileMap);
        } else {
            callback.onMessage((String) null);
        }
    }

    /**
     * Builds the map shared by getProfile and the profile tracker; the picture URLs use the two
     * sizes computed in the constructor.
     */
    private Map<String, String> buildProfileMap(Profile profile) {
        // Create profile to sync
        Map<String, String> profileMap = new HashMap<String, String>();

        profileMap.put("first_name", profile.getFirstName());
        profileMap.put("last_name", profile.getLastName());

        final String thumURI = profile.getProfilePictureUri(thumbSize, thumbSize).toString();
        profileMap.put("picture_url", thumURI);

        final String bigTurmbURI = profile.getProfilePictureUri(wideThumbSize, wideThumbSize).toString();
        profileMap.put("picture_big_url", bigTurmbURI);

        profileMap.put("link", profile.getLinkUri().toString());

        return profileMap;
    }

    /**
     * Passes the small and wide picture URLs as a pair, or false with null when no profile is
     * current.
     */
    public void getProfilePictures(final TypedCallback<Pair<String, String>> callback) throws AppException {
        requireLogin();

        Profile.fetchProfileForCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            final String thumb = profile.getProfilePictureUri(thumbSize, thumbSize).toString();
            final String bigTumb = profile.getProfilePictureUri(wideThumbSize, wideThumbSize).toString();
            callback.onResult(true, new Pair<String, String>(thumb, bigTumb));
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * The link and the picture both go through normalizeUrl, then the dialog activity starts in a
     * new task from the application context.
     */
    public void share(final String title, final String link, final String description, final String picture) throws AppException {
        requireLogin();

        final String finalLink = normalizeUrl(link);
        final String finalPicture = normalizeUrl(picture);

        // prepare share intent
        final Intent intent = new Intent(Controller.getAppContext(), FacebookDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("share");
        intent.putExtra("name", title);
        intent.putExtra("description", description);
        intent.putExtra("link", finalLink);
        intent.putExtra("picture", finalPicture);
        Controller.getAppContext().startActivity(intent);
    }

    /**
     * An empty link from the share messages falls back to the configured website URL; the login
     * check happens inside share.
     */
    public void shareContent(final DataObject dataObject) throws AppException {
        final Context context = Controller.getAppContext();

        final SocialShareMessages messages = new SocialShareMessages(context, dataObject);
        final String title = messages.getFacebookTitle();
        final String link = messages.getFacebookLink();
        final String description = messages.getFacebookDescription();
        final String picture = dataObject.getIconUrl(context);

        // share
        final String finalLink = !TextUtils.isEmpty(link) ? link : InfoConfig.getWebsiteUrl();
        share(title, finalLink, description, picture);
    }

    private String normalizeUrl(String link) {
        // remove link, if it is just "http://"
        if (!TextUtils.isEmpty(link) && link.equals("http://")) {
            link = "";
        }

        // add "http://" on link, if it does not already have "http://" or "https://"
        if (!TextUtils.isEmpty(link)
                && !link.startsWith("http://")
                && !link.startsWith("https://")) {
            link = "http://" + link;
        }

        return link;
    }

    /**
     * Gets the callback manager
     *
     * @return the callback manager
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Notifies the manager about the activity result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Login results reach the callback registered in login only through this forwarding from
        // the hosting activity.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
