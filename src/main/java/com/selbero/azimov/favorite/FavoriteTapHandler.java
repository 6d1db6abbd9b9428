/*
 * Handles taps on a plain favorite control. After the conflict check it toggles the favorite, then
 * updates the calendar, push tags, login and rating prompts, feedback upload and sync. Each tap
 * that results in FAVORITED increments a stored counter that decides when the login dialog or the
 * rating prompt appears; the rating prompt runs only when the login dialog did not. The rating
 * history is a comma-separated list of prompt times kept in user preferences.
 */
package com.selbero.azimov.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.AbstractAirshipTags;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.database.EventFavorites;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public class FavoriteTapHandler extends FavoriteActionBase {

  public FavoriteTapHandler(FavoriteController favorite, FragmentActivity activity, FavoriteView view) {
    super(favorite, activity, view);
  }

  @Override
  protected boolean isLoginPromptEnabled() {
    // Plain favorites use the favorite-specific conflict flag.
    return ConfigValues.conflictFavoriteCheckEnable();
  }

  @Override
  protected void handleTap(View view) {
    if (handleConflicts()) {
      return;
    }
    //
    // Do the action first
    final FavoriteStatus status = item.createFavoriteAction(null, activity, 2);

    // After the toggle, a newly favorited item is added to the calendar and any other status opens
    // the calendar.
    if (FavoriteStatus.FAVORITED.equals(status)) {
      addToCalendar();
    }
    else {
      openCalendarEvent();
    }

    //
    // Tag the device
    final HashSet<String> tags = new HashSet<>();
    final AbstractAirshipTags airshipTags = ProductBase.getInstance().getComponent(
        AbstractAirshipTags.class
    );

    // Tags are the serial and the name. When favoriting is enabled, the comma-split "tags" data
    // extension is added too, but removal removes only the serial and the name.
    if (airshipTags.isAirshipEnabled()) {
      tags.add("" + item.getFavoriteItem().getSerial());
      tags.add(item.getFavoriteItem().name());
      //
      if (item.isFavoriteEnabled()) {
        final String orTags = item.getFavoriteItem().getDataExtension("tags");
        if (!TextUtils.isEmpty(orTags)) {
          Collections.addAll(tags, orTags.split(","));
        }
        airshipTags.addTags(tags);
      }
      else {
        airshipTags.removeTags(tags);
      }
    }

    //
    // If this is an event then we need to provide the user with the ability to login/sync their account.
    final boolean isFavorited = status.equals(FavoriteStatus.FAVORITED);

    boolean showedDialog = false;

    if (isFavorited) {
      UserPreferences preferences = UserPreferences.getDefault();
      // The counter grows only on taps that result in FAVORITED.
      int count = preferences.getInt("times_tapped", 0) + 1;
      UserPreferences.getDefault().putInt("times_tapped", count);

      int interval = ConfigValues.loginPromptAttempts();

      // The login prompt needs no attendee login, a positive interval and enabled sync. It shows
      // on the first counted tap and on every interval-th one; with interval 3 that is taps 1, 3,
      // 6 and 9.
      if (!AttendeeApi.getInstance().hasAttendeeLogin() && interval > 0 && FavoriteSyncApi.getInstance().isEnabled()) {
        if (count == 1 || (interval > 0 && count % interval == 0)) {
          showedDialog = true;
          View layout = LayoutInflater.from(activity).inflate(LayoutIds.dialog_favorite_login, null);

          TextView title = layout.findViewById(ViewIds.title);
          title.setText(SemanticStrings.getLoginPromptTitle());

          TextView subtitle = layout.findViewById(ViewIds.subtitle);
          subtitle.setText(SemanticStrings.getLoginPromptSubtitle());

          new AlertDialog.Builder(activity)
              .setTitle(StringResourceIds2.dialog_fav_title)
              .setView(layout)
              .setPositiveButton(
                  StringResourceIds2.dialog_fav_btn_login, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // A null listener, so the result of the login check is not handled here.
                AttendeeApi.getInstance().checkLogin(activity, (AttendeeApi.LoginListener) null);
              }
            }
              )
              .setNegativeButton(StringResourceIds2.dialog_not_now, null)
              .create()
              .show();
        }
      }

      //
      // prompt for a rating when the login dialog was not shown
      if (!showedDialog) {
        // Receives the counter that was just stored, so it is at least 1 here.
        maybePromptRating(count, activity);
      }
    }
    //
    if (item.getFavoriteItem() instanceof Event2) {
      EventFavorites.uploadFeedback(item.getFavoriteItem().getSerial(), isFavorited);
    }
    // Runs on every tap that passed the conflict check, favorited or not.
    logoutIfNeeded();
  }

  /**
   * Requests a sync with no listener when an attendee is logged in and favorite sync is available;
   * it does not log anyone out.
   */
  private void logoutIfNeeded() {
    if (AttendeeApi.getInstance().hasAttendeeLogin() && FavoriteSyncApi.getInstance().isAvailable()) {
      FavoriteSyncApi.getInstance().requestSync(null);
    }
  }

  /**
   * Maybe prompts for a rating.
   */
  private static void maybePromptRating(int count, Activity activity) {
    // Each recorded prompt raises the tap threshold by freq.
    int freq = ConfigValues.ratingPromptAttempts();
    //
    final String cache = UserPreferences.getDefault().getString("rating_prompt_times", "");
    String[] ratedCache;
    if (TextUtils.isEmpty(cache)) {
      ratedCache = new String[0];
    }
    else {
      // Stored entries keep the spaces that Arrays.toString adds, which the loop trims.
      ratedCache = cache.split(",");
    }

    int MAX_NUM = ConfigValues.numberOfTimesToPromptFromFavoriting();
    if (ratedCache.length < MAX_NUM) {
      //
      // make sure it's been a day from the last rating attempt:
      boolean passed = true;
      for (final String atDate : ratedCache) {
        // get time for each; entries are stored separated by ", "
        final String entry = atDate.trim();
        // An empty entry counts as time 0, which is always more than a day ago.
        final long time = TextUtils.isEmpty(entry) ? 0 : Long.parseLong(entry);
        // Any prompt within the last 24 hours (86,400,000 ms) blocks a new one.
        if (time + 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
          // time still hasnt passed
          passed = false;
        }
      }

      // the tap count has to reach the threshold for the next prompt
      passed = count >= (freq + ratedCache.length * freq) && passed;
      //
      // No prompt when there were no taps
      if (count == 0) {
        passed = false;
      }

      if (passed) {
        DialogFragment rateFrag = AppUtils.getMarketFragment();
        // The time is recorded only when a rating fragment is actually shown, so a missing
        // fragment does not use up a prompt.
        if (rateFrag != null && activity instanceof FragmentActivity) {
          // Ask the user to rate the app.
          //
          rateFrag.show(((FragmentActivity) activity).getSupportFragmentManager(), "rating");
          // add the current time to the cache
          String date = Arrays.toString(ArrayUtils.concat(ratedCache, new String[]{System.currentTimeMillis() + ""}));
          // remove [] on each side
          date = date.substring(1, date.length() - 1);

          UserPreferences.getDefault().putString("rating_prompt_times", date);
        }
      }
    }
  }
}
