package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.services.AttendeeApi;

/**
 * DM adapter
 * 
 *
 */
public class DirectMessageAdapter extends FragmentRowAdapter {

	/**
	 * The current user
	 */
	private final Attendee currentUser;

	/**
	 * Main constructor
	 * 
	 * @param activity
	 */
	public DirectMessageAdapter(Fragment activity) {
		// The attendee is read once, when the adapter is built.
		super(activity, null);
		currentUser = AttendeeApi.getInstance().getAttendee();
	}

	/**
	 * Checks if the given message was sent by the current user
	 * 
	 * @param cursor
	 * @return
	 */
	private boolean isMessageSent(Cursor cursor) {
		// Column 2 equal to 1 means the current user sent the message.
		return cursor.getInt(2) == 1;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		// Column 0 is the row id, column 4 the timestamp, and column 5 the delivery flag (1 means
		// delivered).
		final long cookie = cursor.getLong(0);
		final String timeStamp = cursor.getString(4);
		final int sent = cursor.getInt(5);
		final boolean sentSuccess = sent == 1;

		bindTag(view, cookie);
		// Set on the view the sent status
		view.setTag(ViewIds.tag_attendee_message_sent,
				Boolean.valueOf(isMessageSent(cursor)));

		final TextView date = (TextView) view
				.findViewById(ViewIds.date_time);

		Integer color;

		String finalDate;
		// Only delivered messages show their time. Other messages show the pending text in the
		// pending color.
		if (sentSuccess) {
			// Set the time
			finalDate = super.formatDate(timeStamp);
			color = context.getResources().getColor(
					ColorResources.row_subtitle_textColor);
		} else {

			finalDate = context
					.getString(StringResourceIds2.attendee_direct_message_pending);
			color = context.getResources().getColor(
					ColorResources.attendee_direct_message_pending);
		}

		setTextWithStyle(date, finalDate, color, null);

	}

	@Override
	protected int getItemLayout(Cursor cursor) {
		// This reads the adapter's own cursor, not the argument. The sender decides between the
		// right and left bubble layouts.
		if (isMessageSent(getCursor())) {
			return LayoutIds.row_direct_message_conversation_right;
		} else {
			return LayoutIds.row_direct_message_conversation_left;
		}
	}

	@Override
	protected Attendee getAttendee(Cursor cursor) {
		// Sent messages reuse the current user object. For other messages, an attendee is built
		// from the serial in column 1.
		if (isMessageSent(cursor)) {
			// If it is the current user, return it
			return currentUser;
		} else {
			// Otherwise just take out the serial and return
			return new Attendee(
					cursor.getInt(1));
		}

	}

	@Override
	protected String getMessage(Cursor cursor) {
		return cursor.getString(3);
	}

}
