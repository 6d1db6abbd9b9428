/*
 * Lists venues through a cursor loader, filtered by the "type" string-array argument and ordered
 * by VenueFavoritesDao's index SQL, and refreshes when a FavoriteChange arrives on the event bus.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.database.VenueFavoritesDao;
import com.selbero.azimov.util.CursorLoader;

import com.squareup.otto.Subscribe;

/**
 * The top level list for all venues
 * 
 * 
 */
public class TypedListFragment extends EmptyViewLoginFragment {

  @Override
  public CharSequence getTitle() {
    return "";
  }

  /**
   * Builds the venue adapter
   */
  @Override
  public void setupContent() {
    super.setupContent();
    
    onAfterLogin();

    // The adapter starts without a cursor and content stays hidden until restartLoader delivers
    // data.
    listAdapter2 = new VenueCursorAdapter(this, null);
    listAdapter.addAdapter(listAdapter2);
    setContentVisible(false);
    restartLoader();
  }

  @Override
  protected CursorLoader loadBanners() {
    // A missing "type" argument makes this throw, because getArguments is dereferenced directly.
    final String[] type = getArguments().getStringArray("type");
    final String sortBy = VenueFavoritesDao.getIndexSql();
    return VenueFavoritesDao.getVenueQuery(getActivity(), sortBy, type);
  }

  @Subscribe
  public void onStatusChange(FavoriteChange change) {
    refreshData();
  }

}
