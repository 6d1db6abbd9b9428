/*
 * Empty interface with no members; AttendeeViewHolderBinder implements it.
 */
package app.attendee.list;

public interface ItemBinder {

}
