package com.selbero.azimov.preferences;

import java.util.Date;

/**
 * An item with read, active and favorite state, time slots, dates and card text.
 */
public interface ScheduleItem {

	boolean isRead();

	boolean isActive();

	void cancelReminder(boolean resetReminder);

	int getReminderMinutes();

	void collapse();

	/**
	 * Stores the device calendar and the calendar entry the item was added as (0, 0 when removed).
	 */
	void setCalendarIds(int calendarId, long calendarEventId);

	Date getStartDate();

	/**
	 * Returns the item to its reset state.
	 */
	void reset();

	int getCalendarId();

	Date getEndDate();

	boolean setReminder(int minutesBefore);

	/**
	 * @return id this object
	 */
	String getKey();

	/**
	 * @return the sort key
	 */
	String getSortKey();

	/**
	 * @return id of the item's device calendar entry, 0 or less when there is none
	 */
	long getCalendarEventId();

	/**
	 * @return Time label
	 */
	String getTimeText();

	/**
	 * @return Category label
	 */
	String getCategory();

	/**
	 * @return Title of the card
	 */
	String getLabel();

	/**
	 * @return Subtitle of the card
	 */
	String getSummary();

	/**
	 * @return Paragraph text of the card
	 */
	String getDescription();

	/**
	 * @return the author
	 */
	String getAuthor();

	/**
	 * Image address for the card.
	 */
	String getImageUrl();

	/**
	 * @return url where more content can be found
	 */
	String getUrl();

	/**
	 * @return the note
	 */
	String getNote();

	/**
	 * @return true if the item's calendar entry is still in the device calendar
	 */
	boolean isInCalendar();

	/**
	 * @return true if a reminder is set
	 */
	boolean hasReminder();

	/**
	 * Creation time, kept apart from getTimestamp, which is the last update time.
	 */
	long getCreatedAt();

}
