package com.selbero.azimov.preferences;

import java.util.Date;

/**
 * An event or meeting as the reminder picker and the device calendar see it: its reminder, its
 * calendar entry, its dates and the texts of the reminder and calendar dialogs.
 */
public interface ScheduleItem {

	boolean exists();

	boolean isStarted();

	void cancelReminder(boolean resetReminder);

	int getReminderMinutes();

	void collapse();

	/**
	 * Stores the device calendar and the calendar entry the item was added as (0, 0 when removed).
	 */
	void setCalendarIds(int calendarId, long calendarEventId);

	Date getStartDate();

	/**
	 * Called before the item's reminder is set. An event makes itself a favourite here; a meeting
	 * does nothing.
	 */
	void reset();

	int getCalendarId();

	Date getEndDate();

	boolean setReminder(int minutesBefore);

	/**
	 * @return title of the dialog that adds the item to the calendar
	 */
	String getAddToCalendarTitle();

	/**
	 * @return heading of the reminder rows
	 */
	String getReminderHeading();

	/**
	 * @return id of the item's device calendar entry, 0 or less when there is none
	 */
	long getCalendarEventId();

	/**
	 * @return text of the button that applies a choice to all items
	 */
	String getAllItemsText();

	/**
	 * @return location of the calendar entry
	 */
	String getLocation();

	/**
	 * @return title of the calendar entry
	 */
	String getTitle();

	/**
	 * @return text of the button that applies a choice to this item only
	 */
	String getOnlyThisItemText();

	/**
	 * @return text saying that all items are being removed from the calendar
	 */
	String getRemovingAllFromCalendarText();

	/**
	 * @return message of the dialog that removes the items from the calendar
	 */
	String getRemoveAllFromCalendarText();

	/**
	 * @return the item's description
	 */
	String getDescription();

	/**
	 * @return message of the dialog that applies a reminder to all items or this one
	 */
	String getApplyToAllMessage();

	/**
	 * @return message of the dialog that adds the items to the calendar
	 */
	String getAddAllToCalendarText();

	/**
	 * @return true if the item's calendar entry is still in the device calendar
	 */
	boolean isInCalendar();

	/**
	 * @return true if a reminder is set
	 */
	boolean hasReminder();

	/**
	 * @return serial of the event or meeting
	 */
	long getSerial();

}
