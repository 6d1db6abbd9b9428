/*
 * Base CursorAdapter that inflates each row from the layout a subclass picks for the cursor row,
 * caches the row's child views by id, and applies shared margins, backgrounds and detail-mode
 * colours in bindView. getCount and getView together append one synthetic show-more row after the
 * first threshold rows when expanded, and report no rows at all while the adapter is inactive. An
 * AlphabetIndexer is rebuilt whenever a cursor is swapped or changed in, if the subclass names a
 * section column. Row clicks go through the content layout, and on landscape tablets the clicked
 * row's tag id is remembered so bindTag can restore its highlight after recycling.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.StyleIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewTraverser;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.ViewCache;

import app.config.ConfigValues;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Row Adapter base class for handling view traversal rendering with cache, section indexing
 * and a show more row
 *
 */
public abstract class RowAdapter extends CursorAdapter implements FileManager.FileCallback, SectionIndexer {

  /**
   * Kept as each other's inverse by setExpanded; expanded turns on the show-more row, collapsed
   * picks the show-less label.
   */
  protected boolean collapsed = true;
  protected boolean expanded = false;
  /**
   * When false getCount reports zero rows, hiding the list without dropping the cursor.
   */
  private boolean active = true;
  /**
   * Left and right margin in pixels for content layouts, dividers, show-more rows and headers;
   * zero leaves margins as inflated.
   */
  protected int horizontalMargin = 0;
  /**
   * Set by enableDetailsMode; switches row backgrounds, header styling and the title, subtitle and
   * divider colours.
   */
  protected boolean detailsMode;
  /**
   * When true, newView inflates through a ContextThemeWrapper carrying the app theme.
   */
  protected boolean useThemeWrapper;
  /**
   * Only set when the context is a FragmentActivity; newView prefers it for inflation.
   */
  protected FragmentActivity fragment;
  protected Context context;
  protected Cursor cursor;
  protected View.OnClickListener clickListener;
  /**
   * Held weakly so the adapter does not keep a recycled or detached row view from being garbage
   * collected.
   */
  private WeakReference<View> selectedView;
  /**
   * Tag id of the last clicked row on landscape tablets; starts at 0, which no positive tag id
   * equals, so nothing is highlighted until a click.
   */
  private long selectedId;
  /**
   * Null until a cursor with a section column above 0 arrives while sections are enabled; the
   * SectionIndexer methods then fall back to 0 and an empty array.
   */
  private AlphabetIndexer sectionIndexer;
  private boolean sectionsEnabled = true;

  public RowAdapter(Context ctx, Cursor cursor, View.OnClickListener clickListener) {
    // Flags 0 registers no content observer, so data changes show up only when a new cursor is
    // swapped or changed in.
    super(ctx, cursor, 0);
    if (ctx instanceof FragmentActivity) {
      this.fragment = (FragmentActivity) ctx;
    }
    this.context = ctx;
    // This field keeps the constructor's cursor; the rest of the class reads later cursors through
    // getCursor().
    this.cursor = cursor;
    this.clickListener = clickListener;
  }

  /**
   * Returns true if the expanded state should be set (and there is more items than the threshold)
   *
   * @return true if should show more
   */
  private boolean shouldShowMore() {
    // Uses super.getCount so the comparison is against the cursor's real row count, not the capped
    // count this class reports.
    return expanded && getCursor() != null && super.getCount() > getShowMoreThreshold();
  }


  public void setExpanded(boolean expanded) {
    this.expanded = expanded;
    this.collapsed = !expanded;
  }

  /**
   * Returns the layout ID for the view that is passed in via the view tag
   *
   * @param view the extra view where the tag was set
   * @return the layout ID, or 0
   */
  protected int getLayoutId(View view) {
    Object tag = view.getTag(ViewIds.tag_layout_id);
    // Reads the Integer newView stored; rows built through configureRow carry no such tag and
    // yield 0.
    return (tag != null) ? ((int) tag) : 0;
  }

  /**
   * Returns the tag if there is one
   *
   * @param view the view we are reading the tag for
   * @return the tag or -1 if it's not a positive long value
   */
  protected long getTagId(View view) {
    Object tag = view.getTag();
    // Only a positive Long counts as an id; 0, negatives, null and other tag types all give -1,
    // which setSelectedState treats as no id.
    if (tag instanceof Long) {
      long id = (long) tag;
      if (id > 0) {
        return id;
      }
    }
    return -1;
  }

  protected ViewCache getViewHolder(View view) {
    return (ViewCache) view.getTag(ViewIds.tag_view_holder_id);
  }

  public ViewCache createViewHolder(View v) {
    final ViewCache holder = new ViewCache();
    // Walks the whole view tree and files every view under its id, so later lookups through
    // getViewHolder avoid findViewById.
    new ViewTraverser().traverse(v, new ViewTraverser.ViewVisitor() {
      @Override
      public void visit(View view) {
        holder.putView(view.getId(), view);
      }
    });
    v.setTag(ViewIds.tag_view_holder_id, holder);
    return holder;
  }

  /**
   * An inactive adapter shows no rows, e.g. a search section before its results arrive.
   */
  public void setActive(boolean active) {
    this.active = active;
    // Notifying makes the list ask getCount again, which now reports zero or the real count.
    notifyDataSetChanged();
  }

  /**
   * While loading, the section's rows are hidden.
   */
  public void setLoading(boolean loading) {
    setActive(!loading);
  }

  @Override
  public int getCount() {
    if (!active) {
      return 0;
    }
    // Example with threshold 5: 12 rows while expanded gives min(12, 5) + 1 = 6, rows 0 to 4 plus
    // the show-more row at 5; 4 rows gives 4 with no extra row.
    return shouldShowMore() ? Math.min(super.getCount(), getShowMoreThreshold()) + 1 : super.getCount();
  }


  @Override
  public int getPositionForSection(int section) {
    try {
      // A missing indexer maps every section to position 0, and any exception from the indexer is
      // logged and also yields 0.
      return sectionIndexer != null ? sectionIndexer.getPositionForSection(section) : 0;
    } catch (Exception e) {
      LogUtils.logWtf("com.selbero.azimov.adapter.RowAdapter", "Error in getSectionForPosition", e);
    }

    return 0;
  }

  @Override
  public int getSectionForPosition(int i) {
    try {
      // Same fallback as getPositionForSection: no indexer or an indexer failure yields section 0.
      return sectionIndexer != null ? sectionIndexer.getSectionForPosition(i) : 0;
    } catch (Exception e) {
      LogUtils.logWtf("com.selbero.azimov.adapter.RowAdapter", "Error in getSectionForPosition", e);
    }

    return 0;
  }

  @Override
  public Object[] getSections() {
    try {
      // No indexer or an exception yields an empty array, so the list sees no sections.
      return sectionIndexer != null ? sectionIndexer.getSections() : new Object[0];
    } catch (Exception e) {
      LogUtils.logWtf("com.selbero.azimov.adapter.RowAdapter", "Error in getSectionForPosition", e);
    }

    return new Object[0];
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    // The show-more row is built fresh each time by createShowMoreView, while every other position
    // goes through getRowView and CursorAdapter recycling.
    return isShowMorePosition(position) ?
        createShowMoreView(parent) :
        getRowView(position, v, parent);
  }

  private void createSectionIndexer(Cursor c) {
    int sectionCol = getSectionColumn(c);
    // Column 0 is never indexed and the default getSectionColumn of -1 disables indexing; when
    // skipped, any indexer from an earlier cursor stays in place.
    if (sectionCol > 0 && sectionsEnabled) {
      // The alphabet string defines 27 sections: a space first, then A to Z.
      sectionIndexer = new AlphabetIndexer(c, sectionCol, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }
  }

  /**
   * Override to provide the section column index for alphabet indexing to work
   *
   * @param c the cursor
   * @return the column index
   */
  protected int getSectionColumn(Cursor c) {
    return -1;
  }

  public void enableDetailsMode() {
    detailsMode = true;
  }

  protected void setRowClickListener(View v, final View.OnClickListener clickListener) {
    // The listener goes on the content layout, or on the root if there is none, so the view the
    // handler receives is that layout.
    ViewGroup contentLayout = (ViewGroup) findContentLayout(v);
    if (clickListener != null) {
      contentLayout.setOnClickListener(v1 -> {
        clickListener.onClick(v1);
        // Only landscape tablets keep a highlighted selection, moving it from the previously
        // clicked row to this one.
        if (AppUtils.isLandscapeTablet()) {
          if (selectedView != null && selectedView.get() != null) {
            selectedView.get().setSelected(false);
            selectedView.clear();
          }
          v1.setSelected(true);
          selectedView = new WeakReference<>(v1);
          // Reads the tag bindTag also put on the content layout, so the id matches what
          // setSelectedState later compares against.
          selectedId = getTagId(v1);
        }
      });
    }
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    // we have an activity or fragment we should always just take that
    LayoutInflater inflater =
        fragment != null ? LayoutInflater.from(fragment) : LayoutInflater.from(this.context);


    if (useThemeWrapper) {
      // The theme wrapper wraps the context passed to newView, not the stored context or activity
      // chosen above.
      Context wrapper = new ContextThemeWrapper(context, StyleIds.Theme_AzimovTheme);
      inflater = inflater.cloneInContext(wrapper);
    }
    // The cursor is already on the row being created, so getItemLayout can choose a different
    // layout per row.
    View view = inflater.inflate(getItemLayout(cursor), parent, false);

    setRowClickListener(view, clickListener);
    createViewHolder(view);

    // Stored so getRowView can refuse to recycle this view for a row that needs another layout.
    view.setTag(ViewIds.tag_layout_id, getItemLayout(cursor));

    return view;
  }

  /** Sets up a row view built outside {@link #newView}, as newView does for inflated rows. */
  protected void configureRow(View view) {
    // Unlike newView this stores no layout id tag, so getRowView reads 0 for such rows when
    // deciding on recycling.
    setRowClickListener(view, clickListener);
    createViewHolder(view);
  }

  /**
   * Override to provide the item layout
   *
   * @param cursor the cursor
   * @return the layout ID
   */
  protected abstract int getItemLayout(Cursor cursor);

  public static int getShowMoreThreshold() {
    // Read from configuration on every call, so getCount, isShowMorePosition and the show-more
    // counts all use its current value.
    return ConfigValues.listShowMoreThreshold();
  }

  @Override
  public Cursor swapCursor(Cursor cursor) {
    // Building the indexer before super.swapCursor makes it ready when the base class notifies the
    // list; a null cursor keeps the old indexer.
    if (cursor != null) {
      createSectionIndexer(cursor);
    }
    return super.swapCursor(cursor);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // Each bind makes the row visible, whatever visibility a recycled view had.
    view.setVisibility(View.VISIBLE);
    // apply margins to the content layer
    ViewGroup contentLayout = (ViewGroup) findContentLayout(view);

    // Margins are written only when non-zero, so a zero margin leaves whatever the layout or an
    // earlier bind set.
    if (horizontalMargin != 0) {
      if (contentLayout.getLayoutParams() != null) {
        if (contentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams params =
              (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
          params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        }
      }
    }

    // apply to the divider
    View divider = view.findViewById(ViewIds.divider);
    if (horizontalMargin != 0) {
      if (divider != null && divider.getLayoutParams() != null) {
        if (divider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams params =
              (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
          params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        }
      }
    }

    // set the background on the content layout
    Drawable drawable = getRowBackground(context);
    // A null drawable from getRowBackground leaves the current background in place.
    if (drawable != null) {
      ResourceUtils.setBackgroundSafe(contentLayout, drawable);
    }

    if (detailsMode) {
      applyDetailStyles(view, context);
    }
  }

  protected void applyMargins(ViewGroup contentLayout) {
    // apply margins to the content layer
    if (horizontalMargin != 0) {
      // Same margin step as in bindView for callers that already hold the content layout; null
      // layouts and non-margin layout params are skipped.
      if (contentLayout != null && contentLayout.getLayoutParams() != null) {
        if (contentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams params =
              (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
          params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        }
      }
    }
  }


  public void applyTitleColor(TextView tv, Context context, boolean editMode) {
    if (tv != null) {
      int defaultColor = editMode ? ColorResources.details_editmode_row_title_textColor : ColorResources.details_row_title_textColor;
      ThemeManager.IntBuilder color = ThemeManager.IntBuilder.create(context);
      color.withResource(defaultColor);
      Integer col = color.resolve();
      // A null resolved colour leaves the TextView's current colour untouched.
      if (col != null) {
        tv.setTextColor(col);
      }
    }
  }

  protected void bindTag(View view, Object tag) {
    // The tag goes on both the content layout, which the click handler receives, and the root,
    // which getTagId reads below.
    View contentLayout = view.findViewById(ViewIds.content_layout);
    if (contentLayout != null) {
      contentLayout.setTag(tag);
    }
    view.setTag(tag);
    // Recomputes the highlight for this id so a recycled row does not keep another row's selected
    // state.
    setSelectedState(view, getTagId(view));
  }

  @Override
  public void changeCursor(Cursor cursor) {
    if (cursor != null) {
      // As in swapCursor, the indexer is built before the base class sees the new cursor.
      createSectionIndexer(cursor);
    }
    super.changeCursor(cursor);
  }

  protected boolean isEditMode() {
    return false;
  }

  public void applyDetailStyles(View view, Context context) {
    boolean editMode = isEditMode();
    // set the title color
    applyTitleColor((TextView) view.findViewById(ViewIds.title), context, editMode);
    applyTitleColor((TextView) view.findViewById(ViewIds.name), context, editMode);
    applyTitleColor((TextView) view.findViewById(ViewIds.descriptionText), context, editMode);

    // set the subtitle color
    applySubtitleColor((TextView) view.findViewById(ViewIds.subtitle), context, editMode);
    applySubtitleColor((TextView) view.findViewById(ViewIds.subtitle2), context, editMode);
    applySubtitleColor((TextView) view.findViewById(ViewIds.date), context, editMode);
    applySubtitleColor((TextView) view.findViewById(ViewIds.distance), context, editMode);
    applySubtitleColor((TextView) view.findViewById(ViewIds.event_distance), context, editMode);

    // apply to the divider
    View divider = view.findViewById(ViewIds.divider);
    if (divider != null) {
      ThemeManager.IntBuilder color = ThemeManager.IntBuilder.create(context);
      color.withResource(ColorResources.details_divider_line);
      Integer col = color.resolve();
      if (col != null) {
        divider.setBackgroundColor(col);
      }
    }

  }

  public void setSectionsEnabled(boolean sectionsEnabled) {
    // Takes effect only at the next swapCursor or changeCursor, when the indexer is built.
    this.sectionsEnabled = sectionsEnabled;
  }

  public void applyDefaultTitleColor(TextView title, Context context) {
    applyTitleColor(title, context, false);
  }

  public void applySubtitleColor(TextView tv, Context context, boolean editMode) {
    if (tv != null) {
      int defaultColor = editMode ? ColorResources.details_editmode_row_subtitle_textColor : ColorResources.details_row_subtitle_textColor;
      ThemeManager.IntBuilder color = ThemeManager.IntBuilder.create(context);
      color.withResource(defaultColor);
      Integer col = color.resolve();
      if (col != null) {
        tv.setTextColor(col);
      }
    }
  }

  protected Drawable getRowBackground(Context context) {
    return detailsMode ?
        ThemeManager.getDrawable(context, DrawableIds.details_row_bg) :
        ThemeManager.getDrawable(context, DrawableIds.row_bg_selector);
  }

  @Override
  public void onFileReady(String urlString, File file, String originalUrl, boolean appDir) {

  }

  protected View findContentLayout(View view) {
    View v = view.findViewById(ViewIds.content_layout);
    // Rows without a content_layout child use the root itself, so margins, background and clicks
    // still have a target.
    return v != null ? v : view;
  }

  protected void setSelectedState(View view, long id) {
    // An id of -1 leaves the selected state unchanged; otherwise the row is highlighted exactly
    // when its id equals the last clicked id.
    if (id != -1) {
      boolean selected = selectedId == id;
      findContentLayout(view).setSelected(selected);
    }
  }

  public View getRowView(int position, View v, ViewGroup parent) {
    int layout = -1;
    // The cursor is positioned here only to choose the layout; with a closed cursor layout stays
    // -1, which no stored layout id equals, so any offered view is dropped.
    if (!getCursor().isClosed()) {
      getCursor().moveToPosition(position);
      layout = getItemLayout(getCursor());
    }

    // ignore recycling if we have a different layout
    View convertView = v != null && getLayoutId(v) != layout ? null : v;
    View view = super.getView(position, convertView, parent);
    if (shouldShowMore()) {
      // tag the item
      view.setTag("ShowMoreView" + position);
    }
    return view;
  }

  public View createShowMoreView(ViewGroup parent) {
    final Context context = parent.getContext();
    final View view = LayoutInflater.from(context).inflate(
        LayoutIds.row_showmore,
        parent,
        false /* attachToRoot */);
    ViewGroup contentLayout = (ViewGroup) findContentLayout(view);

    if (horizontalMargin != 0) {
      if (contentLayout.getLayoutParams() != null) {
        if (contentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams params =
              (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
          params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        }
      }
    }

    if (detailsMode) {
      Drawable selectableBg = ThemeManager.createStateDrawable("details_row_bg_last", true);
      if (selectableBg == null) {
        selectableBg = ThemeManager.getDrawable(context, DrawableIds.details_row_bg);
      }
      if (selectableBg != null) {
        ResourceUtils.setBackgroundSafe(contentLayout, selectableBg);
      }


    }

    if (detailsMode) {
      // tint the label
      TextView label = (TextView) view.findViewById(ViewIds.label);
      ThemeManager.IntBuilder color = ThemeManager.IntBuilder.create(context);
      color.withResource(ColorResources.details_row_title_textColor);
      Integer col = color.resolve();
      if (col != null) {
        label.setTextColor(col);
      }
    }

    // Example with threshold 5: 12 rows gives min(10, 7) = 7 and 40 rows gives 10, so the label
    // never promises more than ten.
    final int count = Math.min(10, (getCursor().getCount() - getShowMoreThreshold()));

    // bind the button
    bindShowMore(context, view, collapsed, count);

    // On click the count is recomputed from the row drawn just above this one, the label is
    // rebound with the current collapsed flag, and the list is refreshed.
    view.setOnClickListener(v -> {
      // compute the show more count
      int count1 = computeShowMoreCount(v, parent, getCursor().getCount());
      bindShowMore(context, v, collapsed, count1);
      if (count1 > 0) {
        // Set after bindShowMore because bindShowMore clears the tag.
        v.setTag("ShowMoreButton" + count1);
      } else {
        v.setTag("ShowLessButton");

      }
      notifyDataSetChanged();
    });

    return view;
  }

  public static int computeShowMoreCount(View v, ViewGroup parent, int count) {
    // indexOfChild gives -1 for a view that is not a child, and getChildAt returns null for any
    // index out of range, so both that case and a first-child button take the fallback.
    View v1 = parent.getChildAt(parent.indexOfChild(v) - 1);
    if (v1 == null) {
      return Math.min(10, (count - getShowMoreThreshold()));
    }

    // parse
    String tag = (String) v1.getTag();
    // The row above must carry the String tag getRowView set, ShowMoreView followed by its
    // position.
    String numStr = tag.substring("ShowMoreView".length());
    int num = HashUtils.parseInt(numStr, 0);
    // Example: previous row tagged ShowMoreView4 with 12 rows gives min(10, 12 - 5) = 7.
    return Math.min(10, (count - (num + 1)));
  }

  /**
   * Returns true if it is the show more position
   *
   * @param position the position of the item being rendered
   * @return true, if it's the show more item
   */
  private boolean isShowMorePosition(int position) {
    // The show-more row sits right after the last data row shown, at index min(row count,
    // threshold).
    return shouldShowMore() &&
        position == Math.min(super.getCount(), getShowMoreThreshold());
  }

  public static void bindShowMore(Context context, View view, boolean collapsed, int remaining) {
    TextView label = (TextView) view.findViewById(ViewIds.label);
    ImageView image = (ImageView) view.findViewById(ViewIds.image);

    // A true collapsed flag gives the show-less text and up arrow; otherwise the remaining count
    // fills the show-more text next to a down arrow.
    if (collapsed) {
      label.setText(context.getString(StringResourceIds2.show_less));
      image.setImageResource(DrawableIds.showall_uparrow);
    } else {
      label.setText(context.getString(StringResourceIds2.show_more_items, remaining));
      image.setImageResource(DrawableIds.showall_downarrow);
    }

    // clear the tag
    view.setTag(null);
  }

  protected void loadImage(ImageView imageView, String path, Drawable placeHolder) {
    ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(imageView, path);
    loader.setPlaceholder(placeHolder);
    loader.load();
  }

  protected void setImage(Bitmap bmp, ImageView thumbnail, Drawable drawable) {
    // if we got one
    if (thumbnail != null) {
      // set the bitmap on it
      if (bmp != null) {
        thumbnail.setImageBitmap(bmp);
      } else {
        thumbnail.setImageDrawable(drawable);
      }
    }
  }

  protected void setBackgroundColorVisible(View view, int color) {
    if (view != null) {
      view.setBackgroundColor(color);
      view.setVisibility(View.VISIBLE);
    }
  }

  protected void setText2(TextView tv, String text) {
    setTextWithStyle(tv, text, null, null);
  }

  protected void setTextWithStyle(TextView tv, String text, Integer color, Drawable drawableStart) {
    if (tv != null) {
      tv.setText(text);
      if (color != null) {
        tv.setTextColor(color);
      }
      if (drawableStart != null) {
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableStart, null, null, null);
      }
    }
  }

  protected void setVisible(View v, boolean visible) {
    if (v != null) {
      v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  protected void setBackgroundValue(View v, Object bg) {
    if (v != null) {
      // A null value goes through as a null Drawable, clearing the background; an Integer is taken
      // as a drawable resource id, and any other type is ignored.
      if (bg == null || bg instanceof Drawable) {
        ResourceUtils.setBackgroundSafe(v, (Drawable) bg);
      } else if (bg instanceof Integer) {
        v.setBackgroundResource((Integer) bg);
      }
    }
  }

  protected void bindHeader(Context context, View view, Cursor cursor, List<String> fields, String fallbackSection) {
    bindHeaderWithSubtitle(context, view, cursor, fields, fallbackSection, null);
  }

  protected void bindHeaderWithSubtitle(Context context, View view, Cursor cursor, List<String> fields, String fallbackSection, String fallbackSubtitle) {

    // bind the section header
    LinearLayout layout = (LinearLayout) this.getViewHolder(view).findView(ViewIds.header_layout);
    if (layout != null) {
      // Hidden first so rows that do not start a section show no header, even when recycled from
      // one that did.
      setVisible(layout, false);

      View v = null;

      // the first row always gets a header
      boolean create = true;

      // get the position
      int pos = cursor.getPosition();
      StringBuilder builder = new StringBuilder();
      int col = appendSectionKey(cursor, builder, fields);
      // Rows after the first get a header only when their key differs from the previous row's; if
      // no field exists in the cursor they never get one.
      if (pos > 0) {
        create = false;
        if (col > -1) {
          // move the cursor back, and get the key
          cursor.moveToPosition(pos - 1);
          StringBuilder prevBuilder = new StringBuilder();
          appendSectionKey(cursor, prevBuilder, fields);
          // the section changed
          create = !prevBuilder.toString().equals(builder.toString());
          // go back to the last position
          cursor.moveToPosition(pos);
        }
      }

      if (create) {
        // clear the header
        layout.removeAllViews();
        if (!TextUtils.isEmpty(builder)) {
          // create the section divider
          ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(context, builder.toString());
          headerBuilder.setSidePadding(horizontalMargin);
          if (detailsMode) {
            headerBuilder.setSubtitle("details_");
            headerBuilder.setTopMargin(context.getResources().getDimensionPixelSize(DimensionResourceIds.margin_details_header));
          }
          v = headerBuilder.build();
          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          layout.addView(v, params);
          setVisible(layout, true);
        } else if (pos <= 0) {
          if (!TextUtils.isEmpty(fallbackSection)) {

            // create the section divider
            if (!TextUtils.isEmpty(fallbackSubtitle)) {
              v = ViewUtil.createHeader2Lines(context, fallbackSection, fallbackSubtitle);
            } else {
              // create the section divider
              ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(context, fallbackSection);
              headerBuilder.setSidePadding(horizontalMargin);
              if (detailsMode) {
                headerBuilder.setSubtitle("details_");
                headerBuilder.setTopMargin(context.getResources().getDimensionPixelSize(DimensionResourceIds.margin_details_header));
              }
              v = headerBuilder.build();
            }

            LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.addView(v, params);
            setVisible(layout, true);
          }
        }
      }
    }
  }

  protected void bindHeaderSimple(Context context, View view, Cursor cursor, String fallbackSection) {

    // bind the section header
    LinearLayout layout = (LinearLayout) this.getViewHolder(view).findView(ViewIds.header_layout);

    if (layout != null) {
      // clear the header
      layout.removeAllViews();
      // get the position
      int pos = cursor.getPosition();
      // Only the first row gets a header, and only with a non-empty fallback title; other rows
      // keep an emptied header layout.
      if (pos > 0) {
        // nothing to do
      } else {
        if (!TextUtils.isEmpty(fallbackSection)) {
          View v;

          // create the section divider
          ViewUtil.HeaderBuilder headerBuilder = ViewUtil.HeaderBuilder.create(context, fallbackSection);
          headerBuilder.setSidePadding(horizontalMargin);
          if (detailsMode) {
            headerBuilder.setSubtitle("details_");
          }
          v = headerBuilder.build();

          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          layout.addView(v, params);
          setVisible(layout, true);
        }
      }
    }
  }

  private int appendSectionKey(Cursor cursor, StringBuilder builder, List<String> fields) {
    int col = -1;
    // Stops at the first field whose value is non-empty; fields missing from the cursor are
    // skipped.
    for (int i = 0; i < fields.size() && TextUtils.isEmpty(builder); i++) {
      String f = fields.get(i);
      if (!TextUtils.isEmpty(f)) {
        int index = cursor.getColumnIndex(f);
        if (index > -1) {
          String val = cursor.getString(index);
          if (!TextUtils.isEmpty(val)) {
            builder.append(val);
          }
          // Records the last field found in the cursor even when its value is empty. Example: with
          // fields category then name, category present but empty and name holding Z, the key is Z
          // and name's index is returned.
          col = index;
        }
      }
    }
    return col;
  }

  public void setClickListener(View.OnClickListener clickListener) {
    // Only rows created after this call use the new listener, since setRowClickListener captures
    // it when a row is built.
    this.clickListener = clickListener;
  }
}
