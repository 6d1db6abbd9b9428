/*
 * Pages one schedule list per day in a ViewPager, and setDayCount sets how many pages there are.
 * instantiateItem takes a recycled page from a stack, or inflates a new one. bindDayList then
 * gives the page's list a row adapter from the ScheduleController and records the list by
 * position. destroyItem detaches the page and stacks it for reuse. The first bound page whose day
 * start falls on today becomes todayPosition, and updateCountFromCursor later scrolls only that
 * list to the row nearest the current time.
 */
package com.selbero.azimov.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.ScheduleController;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.DrawerCommand;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.view.AzimovAdListView;
import com.selbero.azimov.view.ScheduleListView;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

public class DayPagerAdapter extends PagerAdapter
{

  /**
   * Held weakly so the adapter does not keep the controller alive; getSchedule returns null once
   * it has been collected.
   */
  private final WeakReference<ScheduleController> scheduleRef;
  /**
   * Reference day for isToday, moved back by the number of hours DateUtils2.getWeekStart returns;
   * if that is 4, at 02:00 the reference still falls on the previous calendar day.
   */
  private final Calendar today;
  /**
   * Holds only the lists of pages currently attached to the pager, keyed by position, so
   * pauseAllLists and resumeAllLists reach just those.
   */
  private HashMap<Integer, ScheduleListView> listsByPosition;
  private Activity activity;
  private int dayCount = 0;
  /**
   * Pages detached by destroyItem, popped again by instantiateItem before any new inflation.
   */
  private Stack<View> recycledViews = new Stack<View>();
  private WeakReference<ScheduleListView> currentListRef;
  /**
   * Stays -1 until a bound page's day is found to be today; after that it is not recomputed.
   */
  private int todayPosition = -1;

  public DayPagerAdapter(Activity activity, ScheduleController schedule)
  {
    listsByPosition = new HashMap<Integer, ScheduleListView>();
    this.activity = activity;
    this.scheduleRef = new WeakReference<ScheduleController>(schedule);
    this.today = Calendar.getInstance(DateUtils2.getAppTimeZone());
    today.add(Calendar.HOUR_OF_DAY, -DateUtils2.getWeekStart());
  }

  @Override
  public boolean isViewFromObject(View view, Object o)
  {
    // The page view itself is the item object that instantiateItem returns.
    return view == o;
  }

  /**
   * Bind the day viewer
   */
  private void bindDayList(View page, int position)
  {
    final ScheduleListView couponList = (ScheduleListView) page.findViewById(ViewIds.list);
    couponList.setTag(position);

    setupEmptyView(couponList);

    ScheduleController schedule = getSchedule();
    // If the controller has been collected, the page keeps its empty view but gets no adapter and
    // is not recorded by position.
    if (schedule == null) return;
    RowAdapter listFragment = schedule.createRowAdapter(position);
    couponList.setAdapter(listFragment);
    couponList.setAdTag("events");
    couponList.setEmptyVisible(false);
    listsByPosition.put(position, couponList);

    // we can change the current list so we can detect and perform the
    // scroll for the current event
    if (todayPosition < 0)
    {
      Calendar dayChk = Calendar.getInstance(DateUtils2.getAppTimeZone());
      // Start of this page's day in milliseconds; isToday compares it with the reference day by
      // year and day of year only.
      dayChk.setTimeInMillis(schedule.getDayStart(position));

      if (isToday(dayChk))
      {
        todayPosition = position;
        currentListRef = new WeakReference<ScheduleListView>(couponList);
      }
    }
    else if (todayPosition == position)
    {
      // Rebinding today's position, possibly into a recycled view, points currentListRef at the
      // list now showing it.
      currentListRef = new WeakReference<ScheduleListView>(couponList);
    }
    schedule.attachAdapter(listFragment, position);
  }

  private ScheduleController getSchedule()
  {
    ScheduleController eventViewer = scheduleRef.get();
    return eventViewer;
  }


  @Override
  public int getCount()
  {
    return dayCount;
  }

  /**
   * Get the list at the given position
   */
  public ScheduleListView getListAt(int position)
  {
    return listsByPosition.get(position);
  }



  /**
   * Set the day count
   */
  public void setDayCount(int dayCount)
  {
    this.dayCount = dayCount;
    // Makes the pager call getCount again and refresh its pages.
    this.notifyDataSetChanged();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    View page = null;

    if (recycledViews.isEmpty())
    {
      LayoutInflater inflater = LayoutInflater.from(activity);
      View inflated = inflater.inflate(LayoutIds.adapter_day_pager, container, false);
      page = inflated;
    }
    else
    {
      // A recycled page is rebound below, so its previous adapter and empty view are replaced.
      page = recycledViews.pop();
    }

    bindDayList(page, position);
    container.addView(page);

    return page;
  }

  /**
   * Pause all the event lists
   */
  public void pauseAllLists()
  {

    for (ScheduleListView list : listsByPosition.values())
    {
      list.pauseAds();
    }
  }

  /**
   * Resume the ads in the lists
   */
  public void resumeAllLists()
  {
    for (ScheduleListView list : listsByPosition.values())
    {
      list.resumeAds();
    }
  }

  /**
   * Check if the given calendar is a today date
   */
  private boolean isToday(Calendar dayChk)
  {
    // The year check is needed because the same day of year recurs every year.
    if (dayChk.get(Calendar.YEAR) != this.today.get(Calendar.YEAR))
    {
      return false;
    }
    if (dayChk.get(Calendar.DAY_OF_YEAR) != this.today.get(Calendar.DAY_OF_YEAR))
    {
      return false;
    }
    return true;
  }

  /**
   * Adjust the list to show the no results text
   */
  private void setupEmptyView(AzimovAdListView couponList)
  {
    // A fresh empty view is inflated on every bind, recycled pages included.
    final View empty = LayoutInflater.from(Controller.getAppContext()).inflate(LayoutIds.empty_whatson, couponList, false);
    couponList.setEmptyView(empty);

    Button btn = (Button) empty.findViewById(ViewIds.change_filter);
    btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Asks, over the event bus, for the drawer on the end side to open.
        EventBus.post(new DrawerCommand(Gravity.END, DrawerCommand.Action.open));
      }
    });
  }


  /**
   * Remove the page view and keep it for reuse
   */
  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    View page = (View) object;
    container.removeView(page);
    // Removing the entry keeps pause and resume limited to attached pages.
    listsByPosition.remove(position);
    recycledViews.add(page);
  }

  /**
   * Scroll today's list to the event closest to the current time
   */
  public void updateCountFromCursor(int position, Cursor cursor)
  {
    // Only today's list scrolls; cursors for other positions are ignored.
    if (position == todayPosition)
    {
      int index = findClosestIndex(cursor);
      AzimovAdListView list = currentListRef.get();
      // An index of 0 (first row or empty cursor) or -1 (no cursor or no time_start column) leaves
      // the list where it is.
      if (list != null && index > 0)
      {
        list.setSelection(index);
      }
    }
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    // The title is just the position as text, e.g. "3".
    return "" + position;
  }


  public void updateCount(int position, int count)
  {
    ScheduleListView list = listsByPosition.get(position);
    // count is used as a row index for the selection; 0 or less leaves the list unchanged.
    if (list != null && count > 0)
    {
      list.setSelection(count);
    }
  }


  /**
   * Find the position of the most closest event to the current time from the given cursor
   */
  private int findClosestIndex(Cursor cursor)
  {
    // Returns -1 when there is no cursor or no time_start column, and 0 for an empty cursor.
    if (cursor == null) return -1;
    int timeColumn = cursor.getColumnIndex("time_start");
    if (timeColumn < 0) return -1;

    long now = DateUtils2.now().getTime();
    int index = 0;
    long bestDiff = Long.MAX_VALUE;
    int position = 0;

    // Walks from the first row and leaves the cursor after its last row, so a caller must
    // reposition it before reading again.
    cursor.moveToFirst();
    while (cursor.isAfterLast() == false)
    {

      Date eventTime = DateUtils2.parseUtcDateTime(cursor.getString(timeColumn));
      // The strict comparison keeps the earliest of equally close rows; rows whose time fails to
      // parse are skipped but still counted. For example, starts at 09:00, 11:00 and 13:00 with
      // now at 11:40 differ by 160, 40 and 80 minutes, giving index 1.
      if (eventTime != null && bestDiff > Math.abs(eventTime.getTime() - now))
      {
        bestDiff = Math.abs(eventTime.getTime() - now);
        position = index;
      }
      index++;

      cursor.moveToNext();

    }

    return position;
  }
}
