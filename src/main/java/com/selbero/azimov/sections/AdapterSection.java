/*
 * Renders a cursor-backed RowAdapter as a vertical stack of row views inside a LinearLayout, and
 * redraws every row each time the loader delivers a cursor. Subclasses supply the adapter and the
 * loader. createView2 builds the layout, creates the adapter, draws the current rows and then
 * starts the loader. onLoadFinished swaps the new cursor into the adapter and calls rebuildViews,
 * which redraws the rows and reports back to the listener.
 */
package com.selbero.azimov.sections;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection.SectionState;

/**
 * Adapter Section deals with displaying views using an adapter
 * with a loader
 */
public abstract class AdapterSection extends BaseDetailsSection {
  /**
   * Stays null until createView2 runs, so the load callbacks below skip any cursor that arrives
   * before the view exists.
   */
  protected RowAdapter adapter;
  private LinearLayout listLayout;

  public AdapterSection(Cursor cursor,
                        FragmentHost fragmentHost,
                        DataObject dataSource) {
    super(cursor, fragmentHost, dataSource);
  }

  protected abstract RowAdapter createAdapter();

  /**
   * Removes every row and asks the adapter for a new view at each position. Passing null as
   * convertView means no old row is reused. With no adapter, the layout is simply left empty.
   */
  protected void refreshAdapterViews() {
    listLayout.removeAllViews();

    for (int i = 0; adapter != null && i < adapter.getCount(); ++i) {
      View row = adapter.getView(i, null, listLayout);

      listLayout.addView(row);
    }
  }

  /**
   * The row redraw and the listener callback need the layout from createView2; notifyChanged runs
   * either way.
   */
  protected void rebuildViews() {
    if (listLayout != null) {
      refreshAdapterViews();
      listener.onResult(this);
    }

    notifyChanged();
  }

  @Override
  protected View createView2(ViewGroup view) {
    Context context = fragmentRef.get();

    // Uses the application context when the fragment reference no longer holds a context.
    if (context == null) {
      context = Controller.getAppContext();
    }

    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    listLayout = new LinearLayout(context);
    listLayout.setLayoutParams(params);
    listLayout.setOrientation(LinearLayout.VERTICAL);

    // The adapter must exist before the first row pass and before the loader starts, because
    // loader results are swapped into it.
    adapter = createAdapter();
    refreshAdapterViews();
    initLoader();

    return listLayout;
  }

  @Override
  public SectionState getState() {
    SectionState state = SectionState.HIDDEN;

    // For example, 0 rows and no empty view gives HIDDEN; 0 rows with a subclass returning an
    // empty view gives VISIBLE.
    if (adapter != null && (adapter.getCount() > 0 || getEmptyView() != null)) {
      state = SectionState.VISIBLE;
    }

    return state;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
    super.onLoadFinished(loader, c);

    if (adapter != null) {
      adapter.swapCursor(c);
      updateViewVisibility();
      rebuildViews();
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    if (adapter != null) {
      // Only the cursor is released; rows already drawn stay until the next rebuild.
      adapter.swapCursor(null);
    }
  }

  @Override
  protected boolean shouldAnimate() {
    return true;
  }

  /**
   * Returning null here means an empty adapter hides the section unless a subclass overrides this.
   */
  protected View getEmptyView() {
    return null;
  }
}
