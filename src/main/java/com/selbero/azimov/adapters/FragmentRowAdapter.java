/*
 * Binds a message row from a cursor. The base bindView first applies margins, background and
 * detail styles. This class then shows the avatar and sender name when the subclass returns an
 * attendee for the row, and finally the message text the subclass extracts. The adapter starts
 * without a cursor, so rows appear only once one is swapped or changed in. formatDate gives
 * subclasses a timestamp string that drops the day part for today.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.ViewUtil;

import app.config.SemanticStrings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An adapter for handling messages
 *
 */
public abstract class FragmentRowAdapter extends RowAdapter {

  private final DateFormat dateTimeFormat;
  private final DateFormat timeFormat;

  public FragmentRowAdapter(Fragment fragment, View.OnClickListener clickListener) {
    // Passes a null cursor, so the base class builds its section indexer only when a cursor later
    // arrives through swapCursor or changeCursor.
    super(fragment.getActivity(), null, clickListener);
    this.fragment = fragment.getActivity();
    // SimpleDateFormat formats in the device's default time zone and locale, so parsed UTC times
    // are shown in local time.
    dateTimeFormat = new SimpleDateFormat("MMM d, hh:mma");
    timeFormat = new SimpleDateFormat("hh:mma");
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    super.bindView(view, context, cursor);

    // bind the avatar
    Attendee attendee = getAttendee(cursor);
    // A null attendee skips both avatar and sender binding, but the message below is still bound.
    if (attendee != null) {
      bindThumbnail(context, attendee, (ImageView) view.findViewById(ViewIds.thumbnail));
      // bind sender name
      bindSender(attendee, (TextView) view.findViewById(ViewIds.sender_name));
    }


    String message = getMessage(cursor);

    // setText2 skips a null TextView, so a layout without a message view is tolerated.
    setText2((TextView) view.findViewById(ViewIds.message), message);
  }


  protected abstract String getMessage(Cursor cursor);

  protected String formatDate(String date) {
    Date dateObj = DateUtils2.parseUtcDateTime(date);
    // On the same calendar day as now only the time is shown; any other day adds the month and day
    // in front.
    if (DateUtils2.isSameDay(dateObj, DateUtils2.now())) {
      return timeFormat.format(dateObj);
    }

    return dateTimeFormat.format(dateObj);
  }

  protected void bindSender(final Attendee attendee, TextView senderId) {
    // Attendees not present in the database show the configured opted-out name instead of their
    // stored name.
    setText2(
        senderId,
        attendee.existsInDatabase() ? attendee.name() : SemanticStrings.getOptedOutAttendeeName()
    );
  }

  protected void bindThumbnail(
      Context context, final Attendee attendee, ImageView imageView
  ) {
    // click listener for the avatar
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only attendees present in the database react to an avatar tap, and the task runs on a
        // fresh Attendee built from the serial alone.
        if (attendee.existsInDatabase()) {
          new Attendee(attendee.getSerial()).queueBackgroundTask();
        }
      }
    };
    // create the placeholder
    Drawable placeHolder = ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.ATTENDEE);
    // load the image
    loadImage(imageView, attendee.getPictureUrl(), placeHolder);
    // set the click listener
    imageView.setOnClickListener(avatarClickListener);
  }


  /**
   * Returns the attendee for the current cursor row
   *
   * @param cursor the cursor
   * @return the attendee, or null
   */
  protected abstract Attendee getAttendee(Cursor cursor);


}
