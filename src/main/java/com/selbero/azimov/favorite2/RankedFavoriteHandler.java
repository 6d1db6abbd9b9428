/*
 * Favorite button whose favorited state carries a rank from 1 up to a configured maximum, shown
 * with a different icon for each rank. Taps go to a RankingPopupTapHandler, and status codes read
 * back are turned into a status whose rank is the code itself.
 */
package com.selbero.azimov.favorite2;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite.RankingPopupTapHandler;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

/**
 * Favorite handler where each favorite carries a rank
 */
public class RankedFavoriteHandler extends AbstractFavoriteButton {

  public RankedFavoriteHandler(final DataObject item) {
    super(item);
  }

  /**
   * @return Return the maximum rank
   */
  public static int maxRank() {
    return ConfigValues.favoriteDegreeMax();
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
  protected int getIconResource() {
    // Only FAVORITED looks at the rank. Every other state gets the rank-0 icon.
    final int iconId;
    switch (state) {
      case FAVORITED:
        switch (state.getRank()) {
          case 1:
            iconId = DrawableIds.btn_favorite_1;
            break;
          case 2:
            iconId = DrawableIds.btn_favorite_2;
            break;
          case 3:
            iconId = DrawableIds.btn_favorite_3;
            break;
          default:
            // A favorited rank other than 1, 2 or 3 yields 0 as the resource id.
            iconId = 0;
        }
        break;
      default:
        iconId = DrawableIds.btn_favorite_0;
        break;
    }
    return iconId;
  }

  @Override
  protected String getIconName() {
    // When the config flag is set, the name is the key plus the current rank. For example, key
    // "star" with rank 2 gives "star_2".
    return ConfigValues.favoriteIconNameWithRank() ? (getKey() + "_" + computeInitialState().getRank()) : super.getIconName();
  }

  @Override
  public View.OnClickListener createClickListener(final FragmentActivity fragment, FavoriteView view) {
    return new RankingPopupTapHandler(this, fragment, view);
  }

  @Override
  public FavoriteStatus createFavoriteAction(FavoriteController.FavoriteToggleListener listener, Activity activity, int action) {
    // The listener, activity and action are not used here; this only toggles.
    return toggleFavorite();
  }

  @Override
  public FavoriteStatus stateFromValue(int statusCode) {
    final FavoriteStatus newStatus;
    // 0 maps to UNFAVORITED, up to maxRank maps to FAVORITED, and anything larger maps to UNSET.
    // For example, with a maximum of 3, code 2 is FAVORITED with rank 2 and code 5 is UNSET with
    // rank 5.
    if (statusCode == 0) {
      newStatus = FavoriteStatus.UNFAVORITED;
    } else if (statusCode <= maxRank()) {
      newStatus = FavoriteStatus.FAVORITED;
    } else {
      newStatus = FavoriteStatus.UNSET;
    }
    // The rank is stored on the enum constant itself, so every reference to that constant shares
    // it and the next call overwrites it.
    newStatus.setRank(statusCode);
    return newStatus;
  }
}
