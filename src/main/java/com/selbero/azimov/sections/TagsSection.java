/*
 * Shows an attendee's tags as chips in a flow layout, with edit and add buttons when the record
 * belongs to the current user. Tag data comes from a TagSelectionController keyed by the data
 * source's serial, and only for data sources of type "attendee". createView2 inflates the layout,
 * wires the buttons, adds the chips and sets the buttons' visibility. show3 reloads the tag data
 * and rebuilds the chips each time the section is shown while visible. Taps log an analytics event
 * and then dispatch a Nav to either the tags screen or the tag-selection screen.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.analytics.events.AnalyticsEvent;
import app.config.SemanticStrings;

import com.selbero.azimov.analytics.TagSelectionController;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FilterManager;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection.SectionState;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.ItemPredicates;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.FlowLayout;
import com.selbero.azimov.view.TagView;

import java.util.Collection;

/**
 * Show Tags section
 */
public class TagsSection extends BaseDetailsSection {
  private ViewGroup tagsHolder;
  private View editButton;
  private View addButton;
  private TextView descriptionView;
  private Collection<FilterOption> tags;
  /**
   * Null for any data source that is not an attendee; every use checks for null first.
   */
  private FilterManager tagData;

  public TagsSection(Cursor cursor,
                     FragmentHost fragmentHost,
                     DataObject dataSource) {
    super(cursor, fragmentHost, dataSource);

    // Loaded in the constructor so that getState can answer before any view exists.
    loadTagData();
  }

  private void addTagViews() {
    for (final FilterOption item : tags) {
      LinearLayout tagView = new TagView(item, nav, tagsHolder);

      // Individual chips do not react to taps themselves.
      tagView.setClickable(false);
      tagsHolder.addView(tagView);
    }
  }

  private void loadTagData() {
    if ("attendee".equals(dataSource.getType())) {
      tagData = new TagSelectionController(String.valueOf(dataSource.getSerial()));
    }
  }

  private void bindTags() {
    if (tagData != null) {
      // Without tag data, tags is left as it was and addTagViews is skipped, so a null collection
      // is never iterated.
      tags = tagData.getFilters();
      addTagViews();
    }
  }

  /**
   * Own record with tags: edit shown, add and description hidden. Own record without tags: add and
   * description shown, edit hidden. Anyone else's record: all three hidden.
   */
  private void updateButtonVisibility() {
    if (com.selbero.azimov.util.ItemPredicates.isCurrentUserAttendee(dataSource)) {
      boolean hasTags = tagData != null && tagData.hasFilters();

      editButton.setVisibility(hasTags ? View.VISIBLE : View.GONE);
      addButton.setVisibility(hasTags ? View.GONE : View.VISIBLE);
      // The description always follows the add button's visibility.
      descriptionView.setVisibility(addButton.getVisibility());
    } else {
      editButton.setVisibility(View.GONE);
      addButton.setVisibility(View.GONE);
      descriptionView.setVisibility(View.GONE);
    }
  }

  @Override
  protected View createView2(ViewGroup root) {
    View container = LayoutInflater.from(context)
        .inflate(com.selbero.azimov.LayoutIds.section_tags, root, false);

    tagsHolder = (FlowLayout) container.findViewById(app.proxy.ViewIds.layout_tags_holder);

    final TextView editButtonText = container.findViewById(app.proxy.ViewIds.txt_edit_tag);
    final TextView addButtonText = container.findViewById(app.proxy.ViewIds.txt_add_tag);

    descriptionView = container.findViewById(app.proxy.ViewIds.txt_description);

    descriptionView.setText(SemanticStrings.getSectionAddTagDescription());

    editButton = container.findViewById(app.proxy.ViewIds.btn_edit);
    addButton = container.findViewById(app.proxy.ViewIds.btn_add);

    boolean isAttendee = com.selbero.azimov.util.ItemPredicates.isCurrentUserAttendee(dataSource);

    // Labels and listeners are set only on the user's own record; for others these buttons are
    // hidden by updateButtonVisibility. Both buttons open the tag screen in edit mode.
    if (isAttendee) {
      editButtonText.setText(SemanticStrings.getSectionEditTags());
      addButtonText.setText(SemanticStrings.getSectionAddTagButton());

      editButton.setOnClickListener(v -> openTagsScreen(true));
      addButton.setOnClickListener(v -> openTagsScreen(true));
    }

    View tagsBox = container.findViewById(app.proxy.ViewIds.layout_tags);

    // Tapping the tags area opens the read-only tags screen.
    tagsBox.setOnClickListener(v -> openTagsScreen(false));

    bindTags();
    updateButtonVisibility();

    return container;
  }

  @Override
  public void show3() {
    // Old chips are removed first so they are not duplicated. The controller is then rebuilt so
    // that tags changed elsewhere appear.
    if (tagsHolder != null && getState() == SectionState.VISIBLE) {
      tagsHolder.removeAllViews();
      loadTagData();
      bindTags();
    }

    // Runs even when the chips were not rebuilt, such as when the state is HIDDEN.
    if (view != null) {
      updateButtonVisibility();
    }

    super.show3();
  }

  @Override
  public SectionState getState() {
    // For example, another person's attendee record with no tags is HIDDEN, while the user's own
    // record is VISIBLE even with no tags.
    return ItemPredicates.isCurrentUserAttendee(dataSource)|| (tagData != null && tagData.hasFilters()) ? SectionState.VISIBLE : SectionState.HIDDEN;
  }

  /**
   * Open tags screen from section
   */
  private void openTagsScreen(boolean edit) {
    // This nav is the inherited field, because the local nav declared below is not yet in scope
    // here.
    final AnalyticsEvent ev = new AnalyticsEvent(
        nav.getPath(),
        edit ? "Edit Tags Opened" : "Show Attendee Tags",
        null);

    trackEvent(ev);

    // Edit mode routes to "/tags_selection", otherwise to "/tags"; the serial identifies which
    // record the screen opens.
    Nav nav = new Nav(edit ? "/tags_selection" : "/tags");
    nav.setSerial(String.valueOf(dataSource.getSerial()));

    ReplaceInfoUtil.dispatch(nav);
  }
}
