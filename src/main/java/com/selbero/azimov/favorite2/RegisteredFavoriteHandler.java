/*
 * Favorite button that registers or unregisters the user for an item, treating registration as the
 * favorite state. createFavoriteAction builds one listener that records the result locally, posts
 * the change and the registration status on the event bus, and notifies the toggle listener on the
 * main thread. Events are recorded in the favorite store; other items are added to or removed from
 * favorites directly. Depending on configuration and network, that listener is called directly,
 * through a registration service, or after a seat check handled by SessionCallback and
 * SessionRunnable. The return value is always PENDING, and the real outcome arrives through the
 * listener.
 */
package com.selbero.azimov.favorite2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.ApiUrls;
import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.favorites.FavoriteStore;
import app.info.ProductBase;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite.EventTapHandler;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.database.TimedItem;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.services.RegistrationHolder;
import com.selbero.azimov.services.RegistrationStatus;
import com.selbero.azimov.services.RegistrationTask;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.view.FavoriteView;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Handles registration by event identifiers
 */
public class RegisteredFavoriteHandler extends AbstractFavoriteButton {

  public RegisteredFavoriteHandler(final DataObject item) {
    super(item);
  }

  @Override
  public String getFavoriteKey() {
    return SemanticStrings.getRegistrationConflictRegisterMessage();
  }

  @Override
  public String getLabel() {
    return SemanticStrings.getRegistrationConflictUnregisterMessage();
  }

  @Override
  protected int getIconResource() {
    return super.getIconResource();
  }

  @Override
  public View.OnClickListener createClickListener(FragmentActivity fragment, FavoriteView view) {
    return new EventTapHandler(this, fragment, view);
  }

  @Override
  public FavoriteStatus createFavoriteAction(final FavoriteController.FavoriteToggleListener listener, final Activity source, final int action) {

    // register is true only for action 1. It is used only on the registration-service path, where
    // its negation is passed.
    final boolean register = action == 1;
    // A weak reference keeps pending network work from holding the activity alive.
    final WeakReference<Activity> activityRef = new WeakReference<Activity>(source);
    RegistrationTask.RegistrationListener callback = new RegistrationTask.RegistrationListener() {
      @Override
      public void onRegistrationResult(final boolean result, RegistrationStatus status) {
        // Events are saved through the favorite store with 1 or 0. Other items are added to or
        // removed from the favorites directly instead.
        if (item instanceof Event2) {
          // The entry is stamped with the current time and carries 1 when registered and 0
          // otherwise.
          TimedItem<Event2> timed = new TimedItem<Event2>(new Date(), (Event2) item, result ? 1 : 0);
          new FavoriteStore().saveFavorite(timed, 2, null);
        } else {
          if (result) {
            item.addToFavorites(Controller.getAppContext());
          } else {
            item.removeFromFavorites(Controller.getAppContext());
          }
        }
        FavoriteStatus addedStatus = result ? FavoriteStatus.FAVORITED : FavoriteStatus.UNFAVORITED;
        EventBus.getBus().post(new FavoriteChange(addedStatus, item, null));
        EventBus.getBus().post(new RegistrationHolder(status));
        updateFavoriteEvents(item, addedStatus);
        if (null != listener) {
          // onToggled is posted to the main thread because this result may arrive on another
          // thread.
          AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              listener.onToggled(result);
            }
          });
        }
      }

    };

    // Status code 0 means the item is not registered, so the local result flips it. Code 0 gives
    // true with REGISTERED, and any other code gives false with UNREGISTERED.
    final boolean done = item.getStatusCode() == 0;

    RegistrationStatus status = done ? RegistrationStatus.REGISTERED : RegistrationStatus.UNREGISTERED;
    // With the no-request flag set, the flip is applied locally without a server call.
    if (ConfigValues.eventRegistrationNoRequest()) {
      callback.onRegistrationResult(done, status);
    } else if (NetworkUtils.requireInternet()) {
      // Without a seats URL, registration goes through the service from getNoOpService. If that
      // service is null, the local flip is used instead.
      if (TextUtils.isEmpty(ApiUrls.getSeatsUrl())) {
        RegistrationTask registrationTask = ProductBase.getInstance().getNoOpService();
        if (null != registrationTask) {
          // The negated flag is passed, so action 1 passes false.
          registrationTask.register(activityRef, item, !register, callback);
        } else {
          callback.onRegistrationResult(done, status);
        }
        // notifyListener runs right after the request starts, not when its result arrives.
        notifyListener();
      } else {
        // With a seats URL, a dialog for the item's original serial checks auth and loads seats.
        // SessionCallback then decides on the main thread whether to register.
        ProductBase
            .getInstance().createDialog(source, item.getOriginalSerial(), new SessionCallback(this, callback, activityRef))
            .checkAuthAndLoad();
      }
    }

    return FavoriteStatus.PENDING;
  }

  /**
   * Reports the current registration status from local state
   *
   * @param callback The registration callback
   */
  public void reportRegistration(RegistrationTask.RegistrationListener callback) {
    if (null != callback) {
      // Reports the unchanged local state, where status code 1 means registered and any other code
      // means unregistered.
      final boolean result = item.getStatusCode() == 1;
      callback.onRegistrationResult(result, result ? RegistrationStatus.REGISTERED : RegistrationStatus.UNREGISTERED);
    }
  }

}
