/*
 * Adds a one-time explanatory popup to the favorite tap. When the item's current action is
 * UNFAVORITED and the popup option is on, it builds a dialog with an icon and a message and shows
 * it before the normal FavoriteTapHandler flow runs. A stored flag, true by default, limits the
 * popup to a single showing.
 */
package com.selbero.azimov.favorite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.enums.FavoriteStatus;
import app.config.ConfigValues;

public class RankingPopupTapHandler extends FavoriteTapHandler {

  public RankingPopupTapHandler(FavoriteController favorite, FragmentActivity activity, FavoriteView view) {
    super(favorite, activity, view);
  }

  @Override
  protected void handleTap(View view) {
    // only show the popup if unfavorited
    if (item.getFavoriteAction() == FavoriteStatus.UNFAVORITED) {
      // This calls the private method below, not the parent's; private methods are not overridden,
      // so super.handleTap still runs FavoriteTapHandler's own sync request.
      logoutIfNeeded();
    }
    // The parent flow runs whether or not the popup was shown, so conflict and login dialogs may
    // open on top of it.
    super.handleTap(view);
  }



  private void logoutIfNeeded() {
    if (ConfigValues.favoriteDegreeShowPopup()) {
      //default is true
      PreferenceStore prefs = PreferenceStore.getInstance();
      // The flag is cleared right after showing, so the popup appears at most once for the stored
      // preferences.
      if (prefs.getBoolean4("RANKING_POPUP_firsttime", true)) {
        final LinearLayout l = new LinearLayout(activity);
        l.setOrientation(LinearLayout.VERTICAL);
        int margin = AppUtils.dpToPixels(10);
        l.setPadding(margin, margin, margin, margin);
        l.setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(activity);
        ThemeManager.DrawableBuilder drawable = ThemeManager.DrawableBuilder.create(activity);
        drawable.withResource(DrawableIds.favorite_degree_popup);
        icon.setImageDrawable(drawable.build());

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        l.addView(icon, lp);

        AzimovTextView message = new AzimovTextView(activity);
        message.setText(activity.getString(StringResourceIds2.favorite_ranking_popup_message));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        message.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(0, AppUtils.dpToPixels(10), 0, 0);

        l.addView(message, lp);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(l);
        // The dialog returned by create() is discarded; show() builds a new one that includes the
        // close button added afterwards.
        builder.create();
        builder.setPositiveButton(StringResourceIds2.close, null);
        builder.show();
        prefs.putBoolean2("RANKING_POPUP_firsttime", false);
      }
    }
  }
}
