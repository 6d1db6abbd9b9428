// Stand-in for PagerSlidingTabStrip (com.astuetz, served only for the support-library ViewPager): a tab strip for an androidx ViewPager.
package com.astuetz;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page of the pager's adapter, the current one selected and underlined by the
 * indicator. A tap on a tab shows its page. Subclasses may build their own tab views.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

  private final LinearLayout tabsContainer;
  private final Paint rectPaint = new Paint();
  protected ViewPager pager;
  private ViewPager.OnPageChangeListener delegatePageListener;
  private int currentPosition;
  private float currentPositionOffset;

  private int indicatorColor = 0xFF666666;
  private int underlineColor = 0x1A000000;
  private int dividerColor = 0x1A000000;
  private int indicatorHeight;
  private int underlineHeight;
  private int tabPadding;
  private int tabTextSize;
  private ColorStateList tabTextColor = ColorStateList.valueOf(0xFF666666);
  private int tabTypefaceStyle = Typeface.BOLD;
  private boolean shouldExpand;
  private boolean textAllCaps = true;
  private Drawable tabBackground;

  public PagerSlidingTabStrip(Context context) {
    this(context, null);
  }

  public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setFillViewport(true);
    setWillNotDraw(false);
    tabsContainer = new LinearLayout(context);
    tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
    tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT));
    addView(tabsContainer);
    indicatorHeight = dp(8);
    underlineHeight = dp(2);
    tabPadding = dp(24);
    tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
        getResources().getDisplayMetrics());
    rectPaint.setAntiAlias(true);
    rectPaint.setStyle(Paint.Style.FILL);
  }

  private int dp(int value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
        getResources().getDisplayMetrics());
  }

  public void setViewPager(ViewPager pager) {
    this.pager = pager;
    if (pager.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    }
    pager.addOnPageChangeListener(new PageListener());
    notifyDataSetChanged();
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    this.delegatePageListener = listener;
  }

  /** Builds the tabs again from the pager's adapter. */
  public void notifyDataSetChanged() {
    tabsContainer.removeAllViews();
    PagerAdapter adapter = pager.getAdapter();
    int count = adapter == null ? 0 : adapter.getCount();
    for (int i = 0; i < count; i++) {
      final int position = i;
      View tab = createTabView(position);
      tab.setFocusable(true);
      tab.setOnClickListener(v -> pager.setCurrentItem(position));
      tab.setPadding(tabPadding, 0, tabPadding, 0);
      tabsContainer.addView(tab, position, shouldExpand
          ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
          : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
    currentPosition = pager.getCurrentItem();
    updateTabStyles();
  }

  /** The view of one tab: a text tab with the page title unless a subclass makes another. */
  protected View createTabView(int position) {
    TextView tab = new TextView(getContext());
    CharSequence title = pager.getAdapter().getPageTitle(position);
    tab.setText(title);
    tab.setGravity(Gravity.CENTER);
    tab.setSingleLine();
    return tab;
  }

  private void updateTabStyles() {
    for (int i = 0; i < tabsContainer.getChildCount(); i++) {
      View tab = tabsContainer.getChildAt(i);
      if (tabBackground != null && tabBackground.getConstantState() != null) {
        tab.setBackground(tabBackground.getConstantState().newDrawable().mutate());
      }
      tab.setSelected(i == currentPosition);
      if (tab instanceof TextView) {
        TextView text = (TextView) tab;
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        text.setTypeface(null, tabTypefaceStyle);
        text.setTextColor(tabTextColor);
        text.setAllCaps(textAllCaps);
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int tabCount = tabsContainer.getChildCount();
    if (isInEditMode() || tabCount == 0) {
      return;
    }
    int height = getHeight();
    View current = tabsContainer.getChildAt(Math.min(currentPosition, tabCount - 1));
    float left = current.getLeft();
    float right = current.getRight();
    if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
      View next = tabsContainer.getChildAt(currentPosition + 1);
      left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
      right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
    }
    rectPaint.setColor(indicatorColor);
    canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
    rectPaint.setColor(underlineColor);
    canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
    rectPaint.setColor(dividerColor);
    int dividerPadding = dp(12);
    for (int i = 0; i < tabCount - 1; i++) {
      View tab = tabsContainer.getChildAt(i);
      canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + dp(1), height - dividerPadding,
          rectPaint);
    }
  }

  private class PageListener implements ViewPager.OnPageChangeListener {
    /**
     * The library's listener also scrolls the strip here, so the moving indicator stays in view
     * while a page is dragged, and again when scrolling goes idle. This stub only records the
     * position and offset and redraws; the strip itself moves only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      currentPosition = position;
      currentPositionOffset = positionOffset;
      invalidate();
      if (delegatePageListener != null) {
        delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
    }

    @Override
    public void onPageSelected(int position) {
      currentPosition = position;
      currentPositionOffset = 0f;
      updateTabStyles();
      View tab = tabsContainer.getChildAt(position);
      if (tab != null) {
        // The library jumps with scrollTo rather than smoothScrollTo. It also pulls every tab but
        // the first a fixed scroll offset back from the left edge. This stub slides the tab's left
        // edge flush to the start of the strip.
        smoothScrollTo(tab.getLeft(), 0);
      }
      invalidate();
      if (delegatePageListener != null) {
        delegatePageListener.onPageSelected(position);
      }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      if (delegatePageListener != null) {
        delegatePageListener.onPageScrollStateChanged(state);
      }
    }
  }

  public void setIndicatorColor(int indicatorColor) {
    this.indicatorColor = indicatorColor;
    invalidate();
  }

  public void setIndicatorHeight(int indicatorLineHeightPx) {
    this.indicatorHeight = indicatorLineHeightPx;
    invalidate();
  }

  public void setUnderlineHeight(int underlineHeightPx) {
    this.underlineHeight = underlineHeightPx;
    invalidate();
  }

  public void setDividerColorResource(int resId) {
    this.dividerColor = ContextCompat.getColor(getContext(), resId);
    invalidate();
  }

  public void setShouldExpand(boolean shouldExpand) {
    this.shouldExpand = shouldExpand;
    if (pager != null) {
      notifyDataSetChanged();
    }
  }

  public void setAllCaps(boolean textAllCaps) {
    this.textAllCaps = textAllCaps;
    updateTabStyles();
  }

  public void setTextSize(int textSizePx) {
    this.tabTextSize = textSizePx;
    updateTabStyles();
  }

  public void setTextColor(ColorStateList textColor) {
    this.tabTextColor = textColor;
    updateTabStyles();
  }

  public void setTextStyle(int typefaceStyle) {
    this.tabTypefaceStyle = typefaceStyle;
    updateTabStyles();
  }

  public void setTabBackground(int resId) {
    setTabBackgroundStateListDrawable(getContext().getDrawable(resId));
  }

  public void setTabBackgroundStateListDrawable(Drawable background) {
    this.tabBackground = background;
    updateTabStyles();
  }

  public void setTabPaddingLeftRight(int paddingPx) {
    this.tabPadding = paddingPx;
    for (int i = 0; i < tabsContainer.getChildCount(); i++) {
      tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
    }
  }
}
