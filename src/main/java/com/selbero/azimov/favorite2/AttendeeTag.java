package com.selbero.azimov.favorite2;

import android.database.Cursor;

import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.preferences.FilterOption;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Represents an attendee tag whose name is looked up lazily by its serial.
 */
public class AttendeeTag implements FilterOption {

  private static final String[] COLUMNS = {
      "serial",
      "tag",
  };


  /**
   * Serial associated with the tag
   */
  private String serial;

  /**
   * Tag name
   */
  private String tag = "";

  /**
   * If the item was checked
   */
  private boolean loaded;

  /**
   * Flag to check if the data has been queried
   */
  private boolean queried;

  /**
   * Instance to tag
   *
   * @param serial Tag serial
   */
  public AttendeeTag(String serial) {
    this.serial = serial;
  }

  /**
   * Both columns come from the first row found. With no row the serial becomes "-1", which stops
   * any further queries.
   */
  private void queryRow(String where, String[] args) {
    SQLiteDatabase db = database();
    final Cursor c = db.query("attendees.tag", COLUMNS, where, args, null, null, null);
    if (c.moveToNext()) {
      tag = c.getString(1);
      serial = c.getString(0);
    } else {
      // Invalid tag
      serial = "-1";
    }
    c.close();
  }

  private SQLiteDatabase database() {
    return DatabaseManager.getOpenDatabase().getDatabase();
  }

  /**
   * Equality and hash use only the serial, and that serial can change to "-1" or the stored value
   * after loading. Tags held in a hashed collection may then no longer be found.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AttendeeTag that = (AttendeeTag) o;

    return serial.equals(that.serial);
  }

  @Override
  public String getName() {
    ensureLoaded();
    return tag;
  }

  @Override
  public int hashCode() {
    return serial.hashCode();
  }

  @Override
  public String toString() {
    ensureLoaded();
    return tag;
  }

  /**
   * Queries at most once per instance. A serial of "-1" is never queried, and its name stays an
   * empty string.
   */
  private void ensureLoaded() {
    if (serial.equals("-1")) {
      return;
    }
    if (!queried) {
      queried = true;
      queryRow("serial = ?", new String[]{serial});
    }
  }

  @Override
  public String getValue() {
    ensureLoaded();
    return serial;
  }

  /**
   * The checked flag is a plain in-memory value; it is not stored in the database.
   */
  @Override
  public boolean isChecked() {
    ensureLoaded();
    return loaded;
  }

  @Override
  public void setChecked(boolean checked) {
    ensureLoaded();
    this.loaded = checked;
  }
}
