/*
 * Shared base for favorite tap handlers. onClick forwards to the subclass's handleTap, and helpers
 * cover conflict detection, adding or opening calendar entries, and message dialogs.
 * handleConflicts looks up related events and calls resolveConflicts, which by default shows a
 * conflict dialog. Confirming that dialog runs processFavoriteQueue, which removes each
 * conflicting favorite in turn before favoriting the original item. The entity is read from the
 * controller once, at construction, and the helpers act on that object.
 */
package com.selbero.azimov.favorite;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.preferences.ScheduleItem;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.enums.FavoriteStatus;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.util.ArrayList;
import java.util.List;

public abstract class FavoriteActionBase implements View.OnClickListener {

  protected FavoriteController item;
  protected final FragmentActivity activity;
  protected final FavoriteView view;
  /**
   * Set once from item.getFavoriteItem() in the constructor.
   */
  protected final DataObject entity;

  public FavoriteActionBase(FavoriteController item, FragmentActivity activity, FavoriteView view) {
    this.activity = activity;
    this.item = item;
    this.view = view;
    this.entity = item.getFavoriteItem();
  }

  /**
   * Returns true when conflict handling took over the tap. It runs only when the subclass's
   * isLoginPromptEnabled() is true and the entity is an Event2 that is not hidden; a null or empty
   * lookup result counts as no conflict.
   */
  protected boolean handleConflicts() {
    if (isLoginPromptEnabled()) {
      // These are only for events.
      if ((entity instanceof Event2) && !entity.isHidden()) {
        final Event2 event = (Event2) entity;

        // Let's see if this is related to any other events
        final boolean requiredOnly = ConfigValues.conflictRegistrationCheckRequiredOnly();
        final long[] foundEvents = EventFavorites.getRelatedEventSerials(event, requiredOnly);

        if (foundEvents != null && foundEvents.length > 0) {
          resolveConflicts(foundEvents);
          return true;
        }
      }
    }

    return false;
  }

  protected void addToCalendar() {
    // Does nothing unless WRITE_CALENDAR is already granted; no permission request is made here.
    // The reminder for this event is the only item passed to the calendar helper.
    if (entity instanceof Event2 && new PermissionManager(Manifest.permission.WRITE_CALENDAR).isGranted()) {
      final List<ScheduleItem> items = new ArrayList<>();
      final Event2.EventReminder reminder = new Event2.EventReminder((Event2) entity);
      items.add(reminder);

      CalendarHelper.addToCalendar(activity, null, items);
    }
  }

  @Override
  public final void onClick(View view) {
    handleTap(view);
  }

  protected void openCalendarEvent() {
    if (entity instanceof Event2) {
      if (new PermissionManager(Manifest.permission.WRITE_CALENDAR).isGranted()) {
        final Boolean calendarEnabled = CalendarHelper.isCalendarEnabled();
        final int calendarId = CalendarHelper.getCalendarId();

        // Opens the calendar only when it is enabled and its id is above zero.
        if (calendarEnabled && calendarId > 0) {
          CalendarHelper.openEvent(activity, calendarId, null, CalendarHelper.getAccountName());
        }
      }
    }
  }

  /* CONFLICT MANAGEMENT */

  protected void showConflictDialog(long[] foundEvents) {
    // Controllers for the conflicting events. The positive button hands this list to
    // processFavoriteQueue, which removes entries from it, so the list must not be empty;
    // handleConflicts passes only non-empty arrays.
    final List<FavoriteController> favorites = new ArrayList<>();
    final String positiveBtn;
    final String negativeBtn;
    final String title;
    final String message;

    // Need to update the message to be specific.
    if (foundEvents.length == 1) {
      // With one conflict, the dialog names both events: the conflicting controller's label and
      // this item's favorite key, each passed through its own object's replaceTokens and joined by
      // a newline.
      final Event2 event = new Event2(foundEvents[0]);
      final FavoriteController conflictingFavorite = ProductBase.getInstance()
          .createDisplayProvider()
          .create(event);
      favorites.add(conflictingFavorite);

      title = SemanticStrings.getRegistrationConflictAlertTitle();

      final String entityTitle = item.getFavoriteKey();
      final String conflictingTitle = conflictingFavorite.getLabel();

      final Context appContext = activity.getApplicationContext();

      // Combine the conflicting event and the original request into one message.
      message = event.replaceTokens(appContext, conflictingTitle, null, false) + "\n" + entity.replaceTokens(
          appContext, entityTitle, null, false
      );

      negativeBtn = SemanticStrings.getRegistrationConflictNegativeTitle();
      positiveBtn = SemanticStrings.getRegistrationConflictAffirmativeTitle();
    }
    else {
      title = SemanticStrings.getRegistrationConflictMultipleTitle();
      message = SemanticStrings.getRegistrationConflictMultipleMessage();
      negativeBtn = SemanticStrings.getRegistrationConflictMultipleNegativeTitle();
      positiveBtn = SemanticStrings.getRegistrationConflictMultipleAffirmativeTitle();

      // Load up the favorites so that we can clean them up.
      final ProductBase navigator = ProductBase.getInstance();

      // With several conflicts, generic texts are used and a controller is built for each serial
      // in the given order, which is also the order of removal.
      for (long id : foundEvents) {
        final Event2 scheduleItem = new Event2(id);
        favorites.add(navigator.createDisplayProvider().create(scheduleItem));
      }
    }

    // Prevent conflicting events.
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(negativeBtn, null)
        .setPositiveButton(
            positiveBtn, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            processFavoriteQueue(favorites);
          }
        }
        )
        .create()
        .show();
  }

  /**
   * Shows a dialog with a single neutral button; a null listener makes that button only dismiss
   * it.
   */
  protected void showMessageDialog(
      String message, String title, String positiveBtn, DialogInterface.OnClickListener runnable
  ) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setNeutralButton(positiveBtn, runnable)
        .create()
        .show();
  }

  protected void showMessage(String message, String title) {
    showMessageDialog(message, title, activity.getString(android.R.string.ok), null);
  }

  protected void showWarning(String message) {
    showMessage(message, activity.getString(StringResourceIds2.warning));
  }

  /**
   * Default conflict handling; EventTapHandler may check seats first before reaching the same
   * dialog.
   */
  protected void resolveConflicts(long[] foundEvents) {
    showConflictDialog(foundEvents);
  }

  /**
   * Removes the conflicting favorites one at a time with action code 0; each removal's listener
   * starts the next one, and the last favorites the original item with code 1. For queue {A, B}: A
   * is removed, then B, then the item is added. If any removal reports the item still favorited,
   * the chain stops with the removal error message.
   */
  private void processFavoriteQueue(final List<FavoriteController> queue) {
    final FavoriteController currentFavorite = queue.remove(0);

    currentFavorite.createFavoriteAction(
        new FavoriteController.FavoriteToggleListener() {
          @Override
          public void onToggled(boolean isFavorited) {
            // The conflicting favorite has been removed.
            if (!isFavorited) {
              // If the queue is empty, let's default back to the original favorite flow.
              if (queue.isEmpty()) {
                // Now we need to persist to the API.
                item.createFavoriteAction(null, activity, 1);
              }
              else {
                // This has been removed. Now we need to remove the next item.
                queue.remove(0).createFavoriteAction(this, activity, 0);
              }
            }
            else {
              Feedback.snackbar(view).setMessage(SemanticStrings.getRegistrationConflictRemovalError());
            }
          }
        }, activity, 0
    );

    // Only the first conflicting item is announced as pending, and the post happens after
    // createFavoriteAction has been called.
    EventBus.post(new FavoriteChange(FavoriteStatus.PENDING, currentFavorite.getFavoriteItem(), this));
  }

  /* UI Handler */
  protected abstract void handleTap(View view);

  /**
   * Each subclass chooses which config flag turns on conflict checks in handleConflicts.
   */
  protected abstract boolean isLoginPromptEnabled();

}
