package com.selbero.azimov.util;

import android.content.Context;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.BeaconFavoriteSetter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.AboutFragment;
import com.selbero.azimov.navigation.FragmentNavigator;
import com.selbero.azimov.navigation.NavigationTarget;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.model.DataObject;

import app.info.ProductBase;
import app.notification.BeaconNotifier;

import java.io.File;
import java.net.URI;

/**
 * Replace info util to parse nav
 *
 */
public class ReplaceInfoUtil {

  /**
   * Constructor
   */
  public ReplaceInfoUtil() {
    super();
  }

  /**
   * Queue the entry's background task.
   *
   * @param entry the entry
   */
  public static void refreshEntry(DataObject entry) {
    entry.queueBackgroundTask();
  }

  /**
   * Handle forwarding a ReplaceInfo to the current navigator.
   *
   * @param info the info
   * @param readnyToShow true to mark the navigation event ready
   */
  private static void postReplaceInfo(Nav info, boolean readnyToShow) {
    // Infos without a class name post nothing.
    if (info.hasClassName()) {
      FragmentNavigator navigatorEvent = new FragmentNavigator(info);
      // post the navigation data up so we can handle it at root
      if (readnyToShow) {
        navigatorEvent.markReady();
      }
      // Interstitial image and video screens are posted without retention.
      if ("/interstitial_image".equals(info.getPath()) ||
          "/interstitial_video".equals(info.getPath())) {
        navigatorEvent.disableRetention();
      }
      EventBus.post(navigatorEvent);
    }
  }

  /**
   * Dispatches the navigation info
   *
   * @param info the info
   * @param readnyToShow true to mark the navigation event ready
   */
  public static void dispatchReplaceInfo(Nav info, boolean readnyToShow) {
    LogUtils.logDebug("ReplaceInfoUtil", "Posting " + info.toString());


    // Tags are applied before any path handling, so even the no-op actions below still add their
    // tags.
    String tagExtra = info.getUaTags();

    if (!TextUtils.isEmpty(tagExtra)) {
      final AbstractAirshipTags tags = ProductBase.getInstance().getComponent(
          AbstractAirshipTags.class);

      for (String tag : tagExtra.split(",")) {
        tags.addTag(tag);
      }
    }

    /*
     * Tag actions, clicked or sent as an alert, are done once the tags above
     * are applied. Alerts without a message have nothing to show.
     */

    if ("/tag_urban_airship".equals(info.getPath()) ||
        info.getAlertNav() != null && "/tag_urban_airship".equals(info.getAlertNav().getPath()) ||
        "/alert".equals(info.getPath()) && TextUtils.isEmpty(info.getAlertMessage())) {

      // Do nothing

    } else {

      // Check for email
      if ("/email".equals(info.getPath())) {

        // Exactly one recipient is passed.
        String[] recipient = new String[]{info.getEmailRecipient()};
        String subject = info.getEmailSubject();
        String body = info.getEmailBody();
        Context context = Controller.getAppContext();
        String title = context.getString(StringResourceIds2.email);

        AppUtils.sendEmail(context, recipient, subject, body, null, title);

      } else if ("/feedback_eventbase".equals(info.getPath())) {

        AboutFragment.sendFeedback(Controller.getAppContext());

      } else if ("/favorite".equals(info.getPath())) {
        new BeaconFavoriteSetter().applyAutoFavorite(info);
      } else if (!TextUtils.isEmpty(info.getAlertMessage())) {
        // This action comes from alert

        NavigationTarget target = new NavigationTarget(info);
        // When AppUtils reports enabled, alert actions navigate directly. Otherwise they become a
        // beacon notification.
        if (AppUtils.isEnabled()) {
          EventBus.post(target);
        } else {
          BeaconNotifier notifier = new BeaconNotifier(ProductBase.getInstance().getNavigation());
          notifier.showNotification(info);
        }
      } else {
        // regular path-actions (click)
        if (info.isForceLogin() && !AttendeeApi.getInstance().hasAttendeeLogin()) {

          // Forced-login targets go to login first, carrying the full original URI as the
          // redirect.
          Nav redirect = new Nav("/login");
          redirect.setRedirect(info.getFullUri());
          EventBus.post(new FragmentNavigator(redirect));

        } else if ("/tabs".equals(info.getPath())) {
          FragmentNavigator event = new FragmentNavigator(info);
          // Tabs are posted with keep-alive off.
          event.setKeepAlive(false);

          if (readnyToShow) {
            event.markReady();
          }

          // post the event
          EventBus.post(event);

        } else if ("/video".equals(info.getPath()) && !TextUtils.isEmpty(info.getTargetUrl())) {

          // finally check for video fallback
          String videoUrl = info.getTargetUrl();
          // Builds the URI of a raw app resource named by the target URL.
          URI uri = URI.create("android.resource://" + Controller.getAppContext().getPackageName() +
              "/raw/" + videoUrl);

          File videoFile = null;
          try {
            // might raise an exception
            videoFile = new File(uri);
          } catch (Exception e) {}

          // If no File exists and no raw resource of that name exists, the same URL opens in a web
          // view instead.
          if ((videoFile == null || !videoFile.exists()) &&
              Controller.getAppContext().getResources().getIdentifier(videoUrl, "raw",
                  Controller.getAppContext().getPackageName()) == 0) {
            // fall back to a web view of the url
            Nav nextEvent = new Nav("/web");
            nextEvent.setTargetUrl(videoUrl);

            postReplaceInfo(nextEvent, readnyToShow);
          } else {
            postReplaceInfo(info, readnyToShow);
          }

        } else {
          postReplaceInfo(info, readnyToShow);
        }
      }
    }
  }

  /**
   * Dispatches the navigation info
   *
   * @param info the info
   */
  public static void dispatch(Nav info) {
    // default handling
    dispatchReplaceInfo(info, false);
  }

  /**
   * Dispatches the navigation to the item's own screen (its details)
   *
   * @param item the item
   */
  public static void dispatch(DataObject item) {
    dispatch(new Nav(item));
  }

  /**
   * Dispatches the navigation info
   *
   * @param info the info
   * @param readnyToShow true to mark the navigation event ready
   */
  public void dispatchInstance(Nav info, boolean readnyToShow) {
    dispatchReplaceInfo(info, readnyToShow);
  }
}
