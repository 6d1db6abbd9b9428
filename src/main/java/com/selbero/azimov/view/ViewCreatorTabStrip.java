/*
 * Replaces the tab strip's default tab views with views produced by a PagerViewFactory. Each tab
 * gets its position, this strip and the pager's adapter.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import com.selbero.azimov.favorite2.PagerViewFactory;

public class ViewCreatorTabStrip extends PagerSlidingTabStrip
{
  
  public ViewCreatorTabStrip(Context context)
  {
    super(context);
  }

  public ViewCreatorTabStrip(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ViewCreatorTabStrip(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected View createTabView(int position)
  {
    // The factory must be set with setViewCreator before tabs are created, since it is used here
    // without a null check.
    return viewCreator.createView(position, this, pager.getAdapter());
  }

  private PagerViewFactory viewCreator;
  
  public void setViewCreator(PagerViewFactory viewCreator)
  {
    this.viewCreator = viewCreator;
  }

}
