package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.cache2.PidCategoryCache;
import com.selbero.azimov.multievent.EventCursorAdapter;
import com.selbero.azimov.util.CursorUtils;

/**
 * Displays the events of one catalog category
 */
public class CategoryEventsFragment extends AbsMultiEventPicker {

  /**
   * Stays -1 unless the arguments carry "EXTRA_CATEGORY"; the all-events launcher passes -1
   * explicitly.
   */
  protected int categoryId = -1;
  /**
   * Empty unless the arguments carry "EXTRA_SORT"; passed as is to the category query.
   */
  protected String sortColumnName = "";
  protected EventCursorAdapter adapter;

  @Override
  public void onDestroyView() {
    // The adapter's cursor is closed here because nothing else releases it once the fragment is
    // done.
    super.onDestroyView();
    if (adapter != null) {
      CursorUtils.close(adapter.getCursor());
    }
  }

  @Override
  public void loadCachedEvents(Context context, String url) {
    // nothing to do
  }

  /**
   * The adapter starts with a null cursor; showEvents swaps in the category cursor later.
   */
  @Override
  public void buildEventList(Context context, com.commonsware.cwac.merge.MergeAdapter aListBuilder) {
    final String description = PidCategoryCache.getInstance(context)
      .getTitle(categoryId);
    adapter = new EventCursorAdapter(
      context,
      LayoutIds.row_2lines,
      description,
      null,
      itemClickListener
    );
    aListBuilder.addAdapter(adapter);
  }

  @Override
  public void showEvents(Context context) {
    // Bail out when isDetached() is true, so the cache is not queried for a fragment that cannot show
    // results.
    if (isDetached()) {
      return;
    }

    final Cursor cursor = PidCache.getInstance(context)
      .getEventsByCategory(categoryId, sortColumnName);

    // The adapter takes over the cursor, which onDestroyView closes later.
    CursorUtils.close(adapter.swapCursor(cursor));
    // An empty category shows the empty indicator instead of a blank list.
    if (cursor.getCount() > 0) {
      state = PickerState.SUCCESS;
      updateStatusIndicator();
    } else {
      state = PickerState.EMPTY;
      updateStatusIndicator();
    }
  }

  @Override
  protected void createItemClickListener() {
    super.createItemClickListener();

    // Arguments are read here, so categoryId and sortColumnName are set before showEvents runs.
    final Bundle bundle = getArguments();
    if (bundle.containsKey("EXTRA_CATEGORY")) {
      this.categoryId = bundle.getInt("EXTRA_CATEGORY");
    }

    // get sort column name
    if (bundle.containsKey("EXTRA_SORT")) {
      // The cast assumes "EXTRA_SORT" holds a PidCache.SortOrder; any other serializable type
      // throws here.
      PidCache.SortOrder sorting = (PidCache.SortOrder) bundle
        .getSerializable("EXTRA_SORT");
      this.sortColumnName = sorting.getColomnName();
    }
  }
}
