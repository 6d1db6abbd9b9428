/*
 * Base for list or grid fragments that, when the fragment arguments set force_login and no
 * attendee is logged in, hide the list and put the empty view into a login state instead of
 * showing data or the normal empty message. The check runs on every resume and again whenever
 * showList or setEmptyViewVisible is called, so those calls cannot uncover the list while login is
 * still required. setupEmptyView adds a login button whose listener posts its results to the main
 * thread. A successful login restarts the cursor loader, whose id is the class hash and whose
 * loader comes from the subclass's loadBanners.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.SemanticStrings;

/**
 * Base fragment class for list or grid displaying a login empty view if needed.
 */
public abstract class EmptyViewLoginFragment extends MasterListFragment {
  /**
   * Empty view texts are read once in onCreate from the arguments, falling back to the favorites
   * strings when a key or the whole bundle is absent.
   */
  private String emptyViewTitle;
  private String emptyViewSubtitle;

  /**
   * Get the loader id, derived from the class.
   */
  private int getLoaderId() {
    // All instances of one class share this id, and onCreateLoader answers only this id, returning
    // null for any other.
    return getClass().hashCode();
  }

  /**
   * Convert to the correct empty view state if needed.
   *
   * @return true if empty view is being shown
   */
  private boolean showLoginEmptyView() {
    // Do not allow anonymous users if required.
    if (!AttendeeApi.getInstance().hasAttendeeLogin() && isForceLogin()) {
      EmptyView view = getEmptyView();
      View content = getListView();

      // Both views must exist; before the view hierarchy is ready this returns false, and callers
      // fall through to their normal behaviour.
      if (view != null && content != null) {
        content.setVisibility(View.GONE);
        view.setState(2);
        view.setVisibility(View.VISIBLE);

        return true;
      }
    }

    return false;
  }

  /**
   * Create a new login listener.
   */
  public AttendeeApi.LoginListener createLoginListener() {
    return new AttendeeApi.LoginListener() {

      @Override
      public void onLoginResult(boolean allowAnonymous) {
        // View updates are posted to the main thread. showList re-runs the login check, so after a
        // successful login the list can show, and the loader is restarted to load data for the new
        // attendee.
        AppUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            showList(true);
            restartLoader();
          }
        });
      }

      @Override
      public void onLoginFailed() {
        AppUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // On failure or cancel, showList(false) re-runs the login check, which keeps the
            // prompt visible while login is still required.
            showList(false);
          }
        });
      }

      @Override
      public void onLoginCancelled() {
        AppUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            showList(false);
          }
        });
      }
    };
  }

  /**
   * Whether the login is forced.
   */
  public boolean isForceLogin() {
    Bundle args = getArguments();

    if (args == null) {
      return false;
    }

    // Bundle.getBoolean returns false for a missing key, so login is forced only when the argument
    // is explicitly true.
    return args.getBoolean("force_login");
  }

  protected void onAfterLogin() {

  }

  /**
   * Creates the loader for the list cursor.
   */
  protected abstract CursorLoader loadBanners();

  /**
   * Trigger a restart on the loaders.
   */
  protected void restartLoader() {
    // restartLoader discards any previous loader with this id and calls onCreateLoader again;
    // forceLoad then starts a load at once.
    getLoaderManager()
        .restartLoader(getLoaderId(), null, this)
        .forceLoad();
  }

  @Override
  public void onPause() {
    // Unregistered before super so no bus events reach the fragment while it is paused; onResume
    // registers it again.
    EventBus.unregister(this);
    super.onPause();
  }

  /**
   * Refresh data by resetting the loaders.
   */
  protected void refreshData() {
    restartLoader();
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.register(this);
    // Re-checked on every resume, so the login requirement is applied before the list is seen.
    showLoginEmptyView();
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    if (id == getLoaderId()) {
      return loadBanners();
    } else {
      return null;
    }
  }

  @Override
  protected void setupEmptyView(View emptyView) {
    super.setupEmptyView(emptyView);

    // Configure the login prompt when login is forced.
    EmptyView empty = getEmptyView();

    if (empty != null && isForceLogin()) {
      EmptyView.Builder builder = EmptyView.Builder.of(empty);
      builder.setTitle(getDefaultSubtitle());
      builder.setSubtitle(getDefaultTitle());
      builder.setImage(getLoginButtonIcon());
      // The listener created here is handed to the login button; its callbacks drive showList and
      // restartLoader.
      builder.setLoginButton(getActivity(), getLoginButtonText(), createLoginListener());
      builder.build();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();

    if (args != null) {
      emptyViewTitle = args.getString("empty_view_title", SemanticStrings.getFavoritesEmptyTitle());
      emptyViewSubtitle = args.getString("empty_view_subtitle", SemanticStrings.getFavoritesEmptySubtitle());
    } else {
      emptyViewTitle = SemanticStrings.getFavoritesEmptyTitle();
      emptyViewSubtitle = SemanticStrings.getFavoritesEmptySubtitle();
    }
  }

  @Override
  public void showList(boolean shown) {
    // While the login prompt is showing, the super call is skipped, so the list cannot be made
    // visible.
    if (!showLoginEmptyView()) {
      super.showList(shown);
    }
  }

  @Override
  public Drawable getEmptyIcon() {
    ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(getContext2());
    builder.withResource(DrawableIds.btn_favorite_0);
    return builder.build();
  }

  @Override
  protected void setEmptyViewVisible(boolean shown) {
    // Same guard as showList: the normal empty view state is not applied while the login prompt is
    // up.
    if (!showLoginEmptyView()) {
      super.setEmptyViewVisible(shown);
    }
  }

  @Override
  public String getEmptySubtitle() {
    return emptyViewSubtitle;
  }

  @Override
  public String getEmptyTitle() {
    return emptyViewTitle;
  }

  /**
   * Get the login button text.
   */
  public String getLoginButtonText() {
    return getString(StringResourceIds2.login);
  }

  /**
   * Get the login button icon.
   */
  public Drawable getLoginButtonIcon() {
    // Reuses the themed drawable from getEmptyIcon, so a subclass that overrides getEmptyIcon
    // changes this icon too.
    return getEmptyIcon();
  }

  /**
   * Default login subtitle text.
   */
  public String getDefaultTitle() {
    return SemanticStrings.getFavoritesLoginSubtitle();
  }

  /**
   * Default login title text.
   */
  public String getDefaultSubtitle() {
    return SemanticStrings.getFavoritesLoginTitle();
  }
}
