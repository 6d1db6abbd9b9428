/*
 * Groups child sections under one title row and shows that row only while at least one child
 * reports VISIBLE and a title exists. addChild makes this header each child's observer, so a
 * change in any child calls onResult, which checks all children again. The title comes from the
 * first child with a non-empty key and is styled from theme values. createView must run before
 * addChild, because the title and visibility steps use the views it creates. Most other
 * ListSection methods do nothing here.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.content.Loader;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.favorite.ResultCallback;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.util.FragmentBackgroundHelper;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.SectionHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeaderSection implements ResultCallback, ListSection {
  private SectionHeaderView root;
  private TextView titleView;
  private SectionState visibility = SectionState.HIDDEN;

  /**
   * Kept in insertion order; the same child added twice is stored twice.
   */
  private List<ListSection> children = new ArrayList<>();

  private String title = "";

  /**
   * Keeps trying until a child has a non-empty key, since an empty key leaves the title empty.
   * Text is uppercased only when the theme integer is 1; the default of 0 keeps the original case.
   */
  private void applyTitle(ListSection childSection) {
    if (TextUtils.isEmpty(title)) {
      title = childSection.getSectionKey();

      if (ThemeManager.getIntegerOrDefault("details_section_header_textUppercase", 0) == 1) {
        title = FragmentBackgroundHelper.toUpperCase(title);
      }

      titleView.setText(title);
      titleView.setTextSize(ThemeManager.getDimension2("details_section_header_textSize",
          DimensionResourceIds.details_section_header_textSize));
      titleView.setTypeface(null,
          ThemeManager.getIntegerResource("details_section_header_textStyle",
              IntResourceIds.details_section_header_textStyle));
    }
  }

  /**
   * The observer is registered before the first onResult, so later state changes in the child also
   * reach this header.
   */
  public void addChild(ListSection child) {
    children.add(child);
    child.setObserver(this);

    applyTitle(child);

    onResult(child);
  }

  @Override
  public long getId() {
    // A fixed id shared by every header instance.
    return -2;
  }

  @Override
  public SectionState getState() {
    return visibility;
  }

  @Override
  public void setObserver(ResultCallback callback) {
  }

  @Override
  public String getSectionKey() {
    return title;
  }

  @Override
  public String getLabel() {
    return "";
  }

  @Override
  public View createView(ViewGroup parent) {
    final ViewUtil.HeaderBuilder builder = ViewUtil.HeaderBuilder.create(Controller.getApplicationInstance(), getSectionKey());

    builder.setSubtitle("details_");
    root = builder.build();
    // The row starts hidden, and onResult reveals it once a child is visible.
    root.setVisibility(View.GONE);
    titleView = root.findViewById(app.proxy.ViewIds.detail_item_title);

    return root;
  }

  @Override
  public void show3() {

  }

  @Override
  public boolean isExpanded() {
    return true;
  }

  @Override
  public void collapse() {

  }

  private void updateVisibility() {
    // For example, a visible child whose key is empty still leaves the row GONE.
    if (SectionState.VISIBLE.equals(visibility) && !TextUtils.isEmpty(getSectionKey())) {
      root.setVisibility(View.VISIBLE);
    } else {
      root.setVisibility(View.GONE);
    }
  }

  @Override
  public void hide() {
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public JSONObject toJson() {
    return null;
  }

  @Override
  public void onResult(ListSection section) {
    // Checks every child, whatever section triggered the call. Children [HIDDEN, VISIBLE] give
    // VISIBLE; no children or all hidden give HIDDEN.
    boolean hasVisible = false;

    for (final ListSection it : children) {
      if (it.getState().equals(SectionState.VISIBLE)) {
        hasVisible = true;
        break;
      }
    }

    visibility = hasVisible ? SectionState.VISIBLE : SectionState.HIDDEN;

    updateVisibility();
  }

  @Override
  public boolean isAttached() {
    return false;
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    return null;
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

  }
}
