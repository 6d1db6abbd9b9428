/*
 * Favorite button with plain on/off favorites. Taps go to FavoriteTapHandler, while
 * createFavoriteAction applies the requested action synchronously. It then tells the listener
 * whether the item ended up favorited and publishes the status through updateFavoriteEvents.
 */
package com.selbero.azimov.favorite2;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.SemanticStrings;

import com.selbero.azimov.favorite.FavoriteTapHandler;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

public class ToggleFavoriteHandler extends AbstractFavoriteButton {

  public ToggleFavoriteHandler(DataObject item) {
    super(item);
  }

  @Override
  public String getFavoriteKey() {
    return SemanticStrings.getFavoriteConflictFavoriteMessage();
  }

  @Override
  public String getLabel() {
    return SemanticStrings.getFavoriteConflictUnfavoriteMessage();
  }

  @Override
  public View.OnClickListener createClickListener(FragmentActivity fragment, FavoriteView view) {
    return new FavoriteTapHandler(this, fragment, view);
  }

  @Override
  public FavoriteStatus createFavoriteAction(FavoriteController.FavoriteToggleListener listener, Activity source, int action) {
    FavoriteStatus addedStatus;

    // Action 2 always toggles. Action 1 asks for favorited and 0 for unfavorited, and each toggles
    // only when the current state differs. Any other value also toggles. For example, FAVORITED
    // with action 1 comes back unchanged, while FAVORITED with action 0 toggles.
    if (action == 2) {
      addedStatus = toggleFavorite();
    } else {
      FavoriteStatus favoriteStatus = computeInitialState();
      if ((favoriteStatus == FavoriteStatus.FAVORITED && action == 1)
          || (favoriteStatus == FavoriteStatus.UNFAVORITED && action == 0)) {
        // Indicate no update if status is already set
        addedStatus = favoriteStatus;
      } else {
        addedStatus = toggleFavorite();
      }
    }

    if (null != listener) {
      // The listener and updateFavoriteEvents run even when the status did not change.
      listener.onToggled(addedStatus == FavoriteStatus.FAVORITED);
    }

    updateFavoriteEvents(item, addedStatus);
    return addedStatus;
  }

}
