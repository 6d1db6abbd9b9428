/*
 * Handles taps on an event's favorite control as a registration flow. handleTap runs a chain of
 * guards: login, excluded role, blocked rank, start-time cutoff, pending request and conflicts. A
 * guard that fires shows its own feedback and ends the tap. When all pass, an optional alert is
 * shown, then the schedule dialog, which triggers the favorite action with callback; that listener
 * adds the event to the calendar or opens it. When a seats URL is configured, conflicts first go
 * through a seat-count check that leads back to the base class's conflict dialog.
 */
package com.selbero.azimov.favorite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.cache.SyncStateCache;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;
import app.config.ApiUrls;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.util.Date;

public class EventTapHandler extends FavoriteActionBase {

  /**
   * Listener handed to createFavoriteAction by showScheduleDialog; it is called with the new
   * favorite state once the toggle finishes.
   */
  protected FavoriteController.FavoriteToggleListener callback = new FavoriteController.FavoriteToggleListener() {
    @Override
    public void onToggled(boolean isFavorited) {
      // Runs after the toggle: a favorited event is added to the calendar, otherwise the calendar
      // opens.
      if (isFavorited) {
        addToCalendar();
      }
      else {
        openCalendarEvent();
      }
    }
  };

  public EventTapHandler(FavoriteController favorite, FragmentActivity activity, FavoriteView view) {
    super(favorite, activity, view);
  }

  /**
   * Returns true, ending the tap, when no attendee is logged in; it starts the login check, but
   * the listener ignores every outcome, so the user must tap again after logging in.
   */
  private boolean requireLogin() {
    if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
      // Login!
      AttendeeApi.getInstance().checkLogin(
          activity, new AttendeeApi.LoginListener() {
        @Override
        public void onLoginResult(boolean result) {

        }

        @Override
        public void onLoginFailed() {

        }

        @Override
        public void onLoginCancelled() {

        }
      }
      );
      return true;
    }
    return false;
  }

  /**
   * Compares the event's rank with each configured restricted value; a match shows the cutoff
   * dialog and stops the flow. Each value goes through Integer.parseInt, so a non-numeric entry
   * throws NumberFormatException.
   */
  private boolean handleBlockedEvent() {
    final String[] restrictedFavoriteKeys = ConfigValues.registrationRestrictionValues();
    final int rank = entity.getRank();
    for (String key : restrictedFavoriteKeys) {
      if (rank == Integer.parseInt(key)) {
        // Prompt that this event is blocked and they cannot modify the event now.
        showMessage(SemanticStrings.getRegistrationRestrictionMessage(), ConfigValues.registrationCutoffTitle());
        return true;
      }
    }
    return false;
  }

  private boolean handleExcludedCategory() {
    String[] excludedUserRoles = ConfigValues.nonregisteringRoles();
    // A missing config list is treated as empty, so no role is excluded.
    if (excludedUserRoles == null) {
      excludedUserRoles = new String[0];
    }
    for (String excludedRole : excludedUserRoles) {
      if (SyncPreferences.hasRole(excludedRole)) {
        // users with an excluded role cannot register
        showWarning(SemanticStrings.getRegistrationUnauthorizedMessage());
        return true;
      }
    }
    return false;
  }

  /**
   * Runs only for items whose status code is 0, and shows one alert dialog for each configured
   * value equal to the rank. It never stops the flow, so the schedule dialog opens right after it.
   */
  private void showSpecialMessage() {
    if (entity.getStatusCode() == 0) {
      final String[] warningFavoriteKeys = ConfigValues.registrationAlertValues();
      final int rank = entity.getRank();

      for (String key : warningFavoriteKeys) {
        if (rank == Integer.parseInt(key)) {
          showMessage(
              SemanticStrings.getFavoriteAlertMessage(),
              ConfigValues.registrationCutoffTitleWithDefault(SemanticStrings.getFavoriteAlertTitle())
          );
        }
      }
    }
  }

  /**
   * Order matters: each check that returns true has already shown its own feedback, and the later
   * checks and the favorite action are skipped.
   */
  private void handleFavoriteFlow() {
    if (requireLogin()) {
      return;
    }
    if (handleExcludedCategory()) {
      return;
    }
    // Blocked events cannot be changed.
    if (handleBlockedEvent()) {
      return;
    }

    // Check to see if the event has expired or not.
    if (checkDateExpired()) {
      return;
    }

    // If this is a session that is already pending, don't bother checking for more.
    if (isLoginPromptEnabled() && (entity instanceof Event2)) {
      // A pending key means an earlier request for this event is still being processed, so only
      // the snackbar is shown and no new action is started.
      final Event2 found = SyncStateCache.getInstance().findPendingKey((Event2) entity);

      if (found != null) {
        // Need to display a message to the user informing them that we are processing this registration request.
        showSavedToast(found);
        return;
      }
    }

    // When related events exist, resolveConflicts takes over and the schedule dialog is not shown
    // on this tap.
    if (handleConflicts()) {
      return;
    }

    // Special message
    showSpecialMessage();

    // prompt for register
    showScheduleDialog();

    // Runs as soon as the schedule dialog is shown, before the user answers it, and always reports
    // true.
    if (item.getFavoriteItem() instanceof Event2) {
      EventFavorites.uploadFeedback(item.getFavoriteItem().getSerial(), true);
    }
  }

  @Override
  protected void handleTap(View view) {
    handleFavoriteFlow();
  }

  @Override
  protected boolean isLoginPromptEnabled() {
    // Both handleConflicts and the pending-request lookup depend on this flag.
    return ConfigValues.conflictRegistrationConflictCheckEnable();
  }

  /**
   * Blocks changes once the current time is past the start time minus the configured buffer in
   * seconds; a buffer of 3600, for example, blocks from one hour before the start. An event with
   * no start time, or an entity that is not an Event2, is never blocked.
   */
  protected boolean checkDateExpired() {
    // Check to see if the event has expired or not.
    if (entity instanceof Event2) {
      final Event2 event = (Event2) entity;
      final long buffer = ConfigValues.registrationCutoffTimeStartBuffer() * 1000L;
      final Date time = event.getStartTime();

      if (time != null && ((time.getTime() - buffer < System.currentTimeMillis()))) {
        // Prompt that this event is blocked and they cannot modify the event now.
        showWarning(SemanticStrings.getRegistrationCutoffAlertMessage());
        return true;
      }
    }

    return false;
  }

  public void showScheduleDialog() {
    // isHidden() serves as the current favorited state; it picks the dialog texts and the action
    // code: 0 when true, 1 otherwise.
    final boolean isFavorited = entity.isHidden();
    final boolean showPrompt = ConfigValues.eventRegistrationPopupEnabled();
    // The dialog appears only when the popup is enabled and the variant for the current state is
    // enabled; otherwise the action runs at once without asking.
    final boolean enablePositiveResponse = showPrompt && (isFavorited ? ConfigValues.eventRegistrationPopupNegativeEnabled() : ConfigValues.eventRegistrationPopupPositiveEnabled());
    if (enablePositiveResponse) {
      int message = isFavorited
          ? StringResourceIds2.schedule_event_registered_alert_message
          : StringResourceIds2.schedule_event_unregistered_alert_message;
      int alert = isFavorited
          ? StringResourceIds2.schedule_event_registered_negative_button
          : StringResourceIds2.schedule_event_unregistered_negative_button;
      int action = isFavorited
          ? StringResourceIds2.schedule_event_registered_positive_button
          : StringResourceIds2.schedule_event_unregistered_positive_button;

      new AlertDialog.Builder(activity)
          .setTitle(ConfigValues.eventRegistrationPopupTitleEnabled() ? entity.name() : null)
          .setMessage(message)
          .setNegativeButton(
              alert, new DialogInterface.OnClickListener() {
            // Cancelling only dismisses the dialog; nothing changes.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
          }
          )
          .setPositiveButton(
              action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Uses the same code as the else branch, so confirming the dialog and skipping it
              // have the same effect.
              item.createFavoriteAction(callback, activity, isFavorited ? 0 : 1);
            }
          }
          )
          .create()
          .show();
    }
    else {
      item.createFavoriteAction(callback, activity, isFavorited ? 0 : 1);
    }
  }

  /**
   * Fills the in-progress template with the pending event's tokens and shows it as a long snackbar
   * on the favorite view.
   */
  private void showSavedToast(Event2 eventPending) {
    final String template = SemanticStrings.getRegistrationInProgressMessage();
    final Event2 event = eventPending;
    final String message = event.replaceTokens(
        Controller.getAppContext(), template, null, false
    );

    final SnackbarBuilder snackbar = Feedback.snackbar(view);
    snackbar.setMessage(message);
    snackbar.setDuration(FeedbackBuilder.Duration.LONG);
    snackbar.show();
  }

  /**
   * Checks the available seats before showing the conflict dialog.
   *
   * @param foundEvents The conflicting event IDs.
   */

  @Override
  protected void resolveConflicts(final long[] foundEvents) {
    // With a seats URL, the dialog loads the seat count for this event's serial.
    // SessionJoinCallback shows the conflict dialog on the main thread only when seats remain; a
    // null count or zero seats shows an error instead.
    if (!TextUtils.isEmpty(ApiUrls.getSeatsUrl())) {
      ProductBase.getInstance()
          .createDialog(activity, entity.getSerial() + "", new SessionJoinCallback(this, foundEvents))
          .checkAuthAndLoad();
    }
    else {
      // If no API URL is available then complete the default conflict logic of checking for schedule conflicts.
      super.resolveConflicts(foundEvents);
    }
  }

}
