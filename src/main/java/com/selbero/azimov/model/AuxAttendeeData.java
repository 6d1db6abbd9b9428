/*
 * Holds one auxiliary data entry for an attendee, filled from a JSON object and written as a row
 * of the aux_attendee_data table. The three-argument constructor stores the attendee reference
 * serial and the entry key, then copies each recognised, non-empty JSON value into a field. save()
 * turns the fields into ContentValues and inserts them. A row that collides with an existing one
 * replaces it, and a reference serial of "-1" blocks the write.
 */
package com.selbero.azimov.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.selbero.azimov.database.UserDataStore;
import com.selbero.azimov.util.LogUtils;

import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class AuxAttendeeData {

    /**
     * Written unchanged into the table_name column of every saved row.
     */
    private String tableName = "a";
    private String serialRef;
    private String serial;

    private String key;
    private String title;
    private String subtitle;
    private String pictureUrl;
    private String link;
    private String value;
    private String grouping;
    /**
     * Stays 0 when the JSON has no usable sort_order.
     */
    private int sortOrder;

    public AuxAttendeeData(String serialref) {
        this.serialRef = serialref;
    }


    public AuxAttendeeData(String serialref, String id, JSONObject object) {
        this(serialref);
        this.key = id;
        parseJson(object);
    }

    /**
     * The key set comes from the JSON object itself, so the order in which fields are assigned
     * follows that object's key iteration.
     */
    private void parseJson(JSONObject object) {


        Iterator<String> keys = object.keys();

        while(keys.hasNext()) {
            String cKey = keys.next();
            // Null values and empty strings are skipped
            // so the field stays null.
            String val = object.isNull(cKey) ? null : object.optString(cKey);

            if(!TextUtils.isEmpty(val)) {
                setField(cKey, val);
            }

        }
    }

    /**
     * Unrecognised keys, such as an id entry, fall through the switch and are ignored. For
     * example, {"title":"Hall","sort_order":"x"} sets title to "Hall" and leaves sortOrder at 0.
     */
    private void setField(String key, String value) {
        switch(key) {
            case "title":
                this.title = value;
                break;
            case "subtitle":
                this.subtitle = value;
                break;
            case "picture_url":
                this.pictureUrl = value;
                break;
            case "link":
                this.link = value;
                break;
            case "value":
                this.value= value;
                break;
            case "grouping":
                this.grouping = value;
                break;
            case "sort_order":
                try {
                    // optString turns a JSON number 3 into "3", which parses to 3. A value of 3.5
                    // becomes "3.5", which throws and falls back to 0.
                    this.sortOrder = Integer.parseInt(value);
                }catch(NumberFormatException e) {
                    LogUtils.logVerbose("AuxAttendeeData","invalid sort order",e);
                    this.sortOrder=0;
                }
                break;

        }
    }

    /**
     * A field that is still null is put as a null value, so its column is stored as NULL.
     */
    private ContentValues toContentValues() {
        ContentValues v = new ContentValues();

        // The serial column is added only when a serial is present; otherwise the row is inserted
        // without it.
        if(!TextUtils.isEmpty(getSerial())) {
            v.put("serial", getSerial());
        }

        v.put("table_name", getTableName());
        v.put("serial_ref", getSerialRef());
        v.put("key", getKey());
        v.put("title", getTitle());
        v.put("subtitle", getSubtitle());
        v.put("picture_url", getPictureUrl());
        v.put("link", getLink());
        v.put("value", getValue());
        v.put("grouping", getGrouping());
        v.put("sort_order", getSortOrder());
        return v;
    }

    /**
     * Fetched on each call from the UserDataStore singleton rather than cached in the object.
     */
    private SQLiteDatabase database() {
        return UserDataStore.getInstance().getWritableDatabase();
    }


    public String getSerial() {
        return serial;
    }

    public String getKey() {
        return key;
    }

    public String getLink() {
        return link;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getSerialRef() {
        return serialRef;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getGrouping() {
        return grouping;
    }

    /**
     * serialRef must be non-null, because equals is called on it. When it is "-1", nothing is
     * written and only a warning is logged.
     */
    public void save() {
        // attendee serial must be valid
        if(!serialRef.equals("-1")) {
            // With CONFLICT_REPLACE, an existing row that violates a unique constraint is deleted
            // and the new row inserted, so re-saving the same entry overwrites it.
            database().insertWithOnConflict("aux_attendee_data", null, toContentValues(), SQLiteDatabase.CONFLICT_REPLACE);

        } else {
            LogUtils.logWarning("AuxAttendeeData","Invalid serial for auxiliary attendee data");
        }

    }
}
