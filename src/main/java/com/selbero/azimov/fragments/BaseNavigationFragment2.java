package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.util.ViewUtil;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

import androidx.loader.app.LoaderManager;

/**
 * Base class for list based content
 *
 */
public abstract class BaseNavigationFragment2 extends ListFragment implements
  LoaderManager.LoaderCallbacks<Cursor>, ScreenHost {

  @Override
  public Nav getContent() {
    return readNavigationItem();
  }

  @Override
  public Context getContext2() {
    // scoped context
    if (getActivity() != null) {
      return getActivity().getApplicationContext();
    }
    // global control for no view content
    return Controller.getApplicationInstance().getApplicationContext();
  }

  @Override
  public Fragment getFragment() {
    // Returns null, so callers get no fragment reference from this host.
    return null;
  }

  @Override
  public SyncRole getDetailMode() {
    return SyncRole.INDEPENDENT;
  }

  @Override
  public boolean isActive() {
    // Always false for this base class.
    return false;
  }

  @Override
  public void setDetailMode(SyncRole role) {
    // no-op
  }

  /**
   * Does any content setup like creating data loaders, setting up adapters,
   * etc.
   */
  protected abstract void setupContent();

  /**
   * Last step as we wrap up content
   */
  protected void onContentReady() {
    // do nothing
  }

  /**
   * If true, the event bus will track this for events.
   *
   * @return true to connect to the event bus
   */
  protected boolean shouldTrackEvents() {
    return false;
  }

  @Override
  public void onDestroyView() {
    // The adapter is cleared before the superclass teardown, so the list drops its adapter first.
    setListAdapter(null);
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration is paired with unregistration in onPause; both check shouldTrackEvents, so its
    // result must stay constant for the fragment's lifetime.
    if (shouldTrackEvents()) {
      EventBus.register(this);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (shouldTrackEvents()) {
      EventBus.unregister(this);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Posts an event for the content
   * 
   * @param postProcessor
   *          the postProcessor
   */
  public void postEvent(AnalyticsEvent postProcessor) {
    // forward the event
    ProductBase.getInstance().getNavigation()
      .track(
        postProcessor
      );
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Styling runs before state loading and content setup, so subclasses set up content on an
    // already styled list.
    trackScreenView();

    onLoadState(savedInstanceState);

    setupContent();
  }

  @Override
  public CharSequence getTitle() {
    final Nav content = readNavigationItem();
    if (content == null) {
      // No navigation argument gives an empty title, never null.
      return "";
    }
    return content.getTitleOrDefault();
  }

  /**
   * Reads the navigation item from the arguments.
   *
   * @return the navigation item or null
   */
  public Nav readNavigationItem() {
    final Bundle bundle = getArguments();
    if (bundle != null) {
      // Reads a Uri stored under "navigation"; a missing key or a null value gives null.
      final Uri navigationUri = (Uri) bundle.getParcelable("navigation");
      if (navigationUri != null) {
        return new Nav(navigationUri);
      }
    }
    return null;
  }

  /**
   * Load fragment state here.
   *
   * @param state
   *          the saved state
   */
  public void onLoadState(Bundle state) {
    // do nothing
  }

  /**
   * Styles the list view of this screen
   */
  protected void trackScreenView() {
    ViewUtil.styleListView(getActivity(), getListView(), true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onContentReady();
  }

}
