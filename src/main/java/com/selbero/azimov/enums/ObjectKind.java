/*
 * Maps short type codes to entity kinds and, from a kind, builds a model object from a numeric
 * serial or gives its database table name. getFromShortType turns a code such as "v" into VENUE,
 * and the instance methods then switch on that kind. INDEX and EVENT_TYPE share the same model
 * class and table.
 */
package com.selbero.azimov.enums;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.Venue;

public enum ObjectKind {

    VENUE,
    ATTENDEE,
    EVENT,
    INVALID,
    INDEX,
    EVENT_TYPE;

    /**
     * The match is exact and case-sensitive. Any other code, including an empty string, gives
     * INVALID, while a null code throws NullPointerException from the string switch.
     */
    public static ObjectKind getFromShortType(String type) {
        switch (type) {
            case "e":
                return EVENT;
            case "et":
                return EVENT_TYPE;
            case "a":
                return ATTENDEE;
            case "v":
                return VENUE;
            default:
                return INVALID;
        }
    }

    /**
     * Create a dataobject serialized to the string identifier
     * @param serial serial number as a string
     * @return data object or null
     */
    public DataObject getDataObjectFromSerial(String serial) {
        // Parsing runs before the switch, so a non-numeric serial throws NumberFormatException
        // even for INVALID. For INVALID no case matches, and null is returned.
        long serialNumber = Long.parseLong(serial);
        DataObject obj = null;
        switch (this) {
            case VENUE:
                obj = new Venue(serialNumber);
                break;
            case ATTENDEE:
                obj = new Attendee(serialNumber);
                break;
            case EVENT:
                obj = new Event2(serialNumber);
                break;
            case INDEX:
            case EVENT_TYPE:
                obj = new EventType(serialNumber);
                break;
        }
        return obj;
    }

    /**
     * Get the data table name for this obj kind
     * @return table name or empty
     */
    public String getTableName() {
        // INVALID matches no case and keeps the empty string.
        String tableName = "";
        switch (this) {
            case VENUE:
                tableName = "venue";
                break;
            case ATTENDEE:
                tableName = "attendee";
                break;
            case EVENT:
                tableName = "event";
                break;
            case INDEX:
            case EVENT_TYPE:
                tableName = "event_type";
                break;
        }
        return tableName;
    }
}
