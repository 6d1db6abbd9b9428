/*
 * Binds inbox rows of direct-message conversations. Each row is tagged with the attendee serial
 * from column 1, shows the last activity time as a relative date, and shows an unread badge.
 * Clicking a row opens the conversation for the tagged serial. FragmentRowAdapter gets the message
 * text from column 2 and the attendee from column 1.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.DirectMessageConversationFragment;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.DateLabelFormatter;
import com.selbero.azimov.util.DateUtils2;

import java.util.Date;

/**
 * The inbox adapter
 * 
 * 
 */
public class InboxAdapter extends FragmentRowAdapter {

	/**
	 * Create the inbox adapter
	 * 
	 * @param activity
	 */
	public InboxAdapter(Fragment activity) {
		
		// The listener casts the clicked view's tag to Integer, which matches bindView binding the
		// serial as an int.
		super(activity, view -> DirectMessageConversationFragment.openDirectMessage(
				((Integer) view.getTag())
						.intValue()));
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		final int total = cursor
				.getInt(3);
		final int read = cursor.getInt(4);
		// Unread is the total count (column 3) minus the read count (column 4). For example, 5
		// total and 3 read gives a badge of "2".
		int unread = total - read;

		final int serial = cursor.getInt(1);
		bindTag(view, serial);

		final String lastActivityDateStr = cursor
				.getString(cursor
						.getColumnIndex("timestamp"));
		final Date lastActivityDate = DateUtils2
				.parseUtcDateTime(lastActivityDateStr);

		final DateLabelFormatter formatter = new DateLabelFormatter();
		// The timestamp column is parsed as UTC and then shown relative to now.
		String formattedDate = formatter.formatRelativeDate(lastActivityDate,
				this.context);

		final TextView dateView = (TextView) view
				.findViewById(ViewIds.tv_date);
		dateView.setText(formattedDate);

		final TextView unreadView = (TextView) view
				.findViewById(ViewIds.unread_count);
		// The badge background takes the theme's accent colour.
		unreadView.setBackgroundColor(ThemeManager.getColor(
				Controller.getAppContext(), ColorResources.colorAccent));

		// The badge is shown only for a positive unread count; zero or a negative count hides it.
		if (unread > 0) {
			setVisible(unreadView, true);
			setText2(unreadView, Integer.toString(unread));
		} else {
			setVisible(unreadView, false);
		}

	};

	@Override
	protected int getItemLayout(Cursor cursor) {
		// Every conversation row uses the same inbox layout.
		return LayoutIds.row_direct_message_inbox;
	}

	@Override
	protected String getMessage(Cursor cursor) {
		return cursor.getString(2);
	}

	@Override
	protected Attendee getAttendee(Cursor cursor) {
		return new Attendee(
				cursor.getInt(1));
	}
}
