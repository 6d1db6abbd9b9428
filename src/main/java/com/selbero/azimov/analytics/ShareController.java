/*
 * Adds a share action for one DataObject and records which app the user shares it to. inflateMenu
 * adds the share item once, gives its ShareActionProvider the shared target listener, and hands it
 * a plain-text ACTION_SEND intent built from SocialShareMessages; isSharable decides whether any
 * of this happens. When a target is picked, the listener maps known package names to a GameApi
 * tracking event, shows any returned message as Feedback, and logs an analytics event with the
 * app's label. attachActivity stores a weak activity reference and re-binds the listener, while
 * refreshMenu unbinds it.
 */
package com.selbero.azimov.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.ShareActionProvider;

import com.selbero.azimov.Controller;
import com.selbero.azimov.MenuResourceIds;
import app.proxy.ViewIds;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.SocialShareMessages;
import com.selbero.azimov.preferences.OptionsMenuHost;
import com.selbero.azimov.preferences.TypedCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.feedback.Feedback;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.info.ProductBase;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Share controller
 */
public class ShareController implements OptionsMenuHost {

    /**
     * The content source
     */
    private final DataObject contentSource;

    /**
     * The share provider currently active
     */
    private ShareActionProvider shareProvider;


    /**
     * The activity ref
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * A share target listener
     */
    private ShareActionProvider.OnShareTargetSelectedListener shareTargetListener = new ShareActionProvider.OnShareTargetSelectedListener() {

        /**
         * The typed callback
         */
        private TypedCallback<String> callback = (request, result) -> {
            // Feedback appears only when a request came back and the result text is non-empty; a
            // null or "" result shows nothing.
            if (request != null && !TextUtils.isEmpty(result)) {

                Feedback.create().setMessage(result).show();
            }
        };

        /**
         * Handle the selection
         *
         * @param source  the source
         * @param intentc the intent
         * @return true if the item is handled, false otherwise
         */
        @Override
        public boolean onShareTargetSelected(ShareActionProvider source, Intent intentc) {
            // The chosen target's package name decides which tracking event is sent, compared
            // without regard to case.
            String pName = intentc.getComponent().getPackageName();

            if ("com.twitter.android".equalsIgnoreCase(pName)) {

                GameApi.getInstance().track(EventType.SHARE_TWITTER, contentSource, callback);

            } else if ("com.facebook.katana".equalsIgnoreCase(pName)) {

                GameApi.getInstance().track(EventType.SHARE_FACEBOOK, contentSource, callback);

            } else if ("com.linkedin.android".equalsIgnoreCase(pName)) {

                GameApi.getInstance().track(EventType.SHARE_LINKEDIN, contentSource, callback);

            } else if ("com.google.android.gm".equalsIgnoreCase(pName) ||
                    "com.google.android.apps.inbox".equalsIgnoreCase(pName)) {

                // Both of these packages are counted as email shares.
                GameApi.getInstance().track(EventType.SHARE_EMAIL, contentSource, callback);

            } else if ("com.android.mms".equalsIgnoreCase(pName) ||
                    "com.google.android.talk".equalsIgnoreCase(pName)) {

                // Both of these packages are counted as SMS shares.
                GameApi.getInstance().track(EventType.SHARE_SMS, contentSource, callback);

                // SHARE SMS SHOULD NOT USE A SUBJECT
                Activity act = activityRef.get();
                // With a live activity, the subject extra is stripped and the intent is started
                // directly, so the message app opens without a subject line.
                if (act != null) {
                    intentc.removeExtra(android.content.Intent.EXTRA_SUBJECT);
                    act.startActivity(intentc);
                }
            }

            // Analytics are recorded for every target, including unlisted ones; appName is null
            // when the package has no label or cannot be found.
            String appName = getAppLabel(pName);
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("Menu", "Share", appName));
            // WILL NOT HANDLE THE SHARE TARGET
            return false;
        }

    };

    /**
     * Construct with the share content
     */
    public ShareController(DataObject share) {
        // contentSource may be null, in which case isSharable returns false and no share item is
        // added.
        this.contentSource = share;
    }

    /**
     * On destroy view
     */
    @Override
    public void refreshMenu() {
        // Clearing the listener stops share selections from being tracked until attachActivity
        // binds it again.
        if (shareProvider != null) {
            shareProvider.setOnShareTargetSelectedListener(null);
        }
    }

    /**
     * Get the app label for the given app
     *
     * @param appPackage the app package
     * @return the app name
     */
    private String getAppLabel(String appPackage) {
        // A null or empty package name yields null without querying the PackageManager.
        if (TextUtils.isEmpty(appPackage)) {
            return null;
        }

        try {
            PackageManager packageManager = Controller.getApplicationInstance().getApplicationContext().getPackageManager();
            // A package that cannot be found throws NameNotFoundException, which falls through to
            // return null.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appPackage, 0);
            CharSequence c = packageManager.getApplicationLabel(applicationInfo);
            if (!TextUtils.isEmpty(c)) {
                return c.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NO OP
        }

        return null;
    }

    /**
     * Bind to the action bar
     */
    @Override
    public void attachActivity(Activity a) {
        // The weak reference lets the activity be collected; the SMS branch checks it for null
        // before use.
        activityRef = new WeakReference<>(a);

        // Re-binds the listener when the menu was already inflated, for example after refreshMenu
        // cleared it.
        if (shareProvider != null) {
            shareProvider.setOnShareTargetSelectedListener(shareTargetListener);
        }
    }


    @Override
    public void inflateMenu(Menu menu, final MenuInflater menuInflater) {

        // The findItem check keeps the share item from being inflated twice when the menu is built
        // again.
        if (isSharable() && menu.findItem(ViewIds.menu_item_share) == null) {

            // get share text
            Context context = Controller.getAppContext();

            menuInflater.inflate(MenuResourceIds.share_menu, menu);
            final int menuId = ViewIds.menu_item_share;

            // Retrieve the share menu item
            MenuItem item = menu.findItem(menuId);

            // set up share provider
            shareProvider = (ShareActionProvider) androidx.core.view.MenuItemCompat.getActionProvider(item);
            // The item may have no action provider; in that case setShareIntent below does nothing
            // either.
            if (shareProvider != null) {
                shareProvider.setOnShareTargetSelectedListener(shareTargetListener);
            }

            SocialShareMessages messages = new SocialShareMessages(context, contentSource);

            // Get the share body and subject
            String shareBody = messages.getEmailBody();
            String shareSubject = messages.getEmailSubject();

            // Create a share intent
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            shareIntent.setType("text/plain");
            setShareIntent(shareIntent);
        }
    }

    /**
     * @return true when the current share settings permit sharing detail views of the given type
     */
    private Boolean isSharable() {

        if (contentSource == null) {
            return false;
        }

        long dataType = contentSource.getSerial();
        // When the content's serial equals the attendee API's database version, sharing is
        // refused.
        if (dataType == AttendeeApi.getInstance().getDbVersion()) {
            return false;
        }

        String type = contentSource.getDetailsDisplayType();
        String shareableTypes = ConfigValues.sharableDetailTypes();
        // An empty setting or "all" allows every type; otherwise the setting is read as a JSON
        // array, and only an exact match with a non-empty entry allows sharing. For example,
        // ["session","speaker"] with type "speaker" returns true, while type "exhibitor" returns
        // false.
        if (!TextUtils.isEmpty(shareableTypes) && !shareableTypes.equals("all")) {
            try {
                JSONArray a = new JSONArray(shareableTypes);
                for (int i = 0; i < a.length(); i++) {
                    String t = a.optString(i);
                    if (!t.equals("") && t.equals(type)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                // A malformed list is logged and sharing is refused, because execution falls
                // through to return false.
                LogUtils.logWarning("ShareControllerImpl", "CONFIG_sharable_detail_types is malformed", e);
            }
            return false;
        }

        return true;
    }

    /**
     * Store the share intent
     *
     * @param shareIntent the share intent
     */
    private void setShareIntent(Intent shareIntent) {
        if (shareProvider != null) {
            shareProvider.setShareIntent(shareIntent);
        }
    }

}
