package com.selbero.azimov.preferences;

import java.util.Date;

/**
 * An item with read, active and favorite state, time slots, dates and card text.
 */
public interface ScheduleItem {

	boolean isRead();

	boolean isActive();

	void setFavorite(boolean isFavorite);

	int getLevel();

	void collapse();

	/**
	 * Stores a time stamp for the numbered slot; isAvailable checks a slot by the same number.
	 */
	void setSlotTime(int slotNumber, long timeStamp);

	Date getStartDate();

	/**
	 * Returns the item to its reset state.
	 */
	void reset();

	int getPosition();

	Date getEndDate();

	boolean isAvailable(int slotNumber);

	/**
	 * @return id this object
	 */
	String getKey();

	/**
	 * @return the sort key
	 */
	String getSortKey();

	/**
	 * @return timestamp when last updated
	 */
	long getTimestamp();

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
	 * @return true if this item is pinned
	 */
	boolean isPinned();

	/**
	 * @return true if this item has been deleted
	 */
	boolean isDeleted();

	/**
	 * Creation time, kept apart from getTimestamp, which is the last update time.
	 */
	long getCreatedAt();

}
