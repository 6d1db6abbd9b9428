package com.selbero.azimov.model;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Category with title, item count and thumbnail
 */
public class CategoryInfo implements Serializable {

    /**
     * -1 and the empty title are only defaults; the cursor constructor always overwrites them.
     */
    private int categoryId = -1;

    private String title = "";

    private int count = 0;

    private String thumbImage;

    /**
     * Constructor from cursor
     *
     * @param cursor row with cat_id, title, count and thumb_image columns
     */
    public CategoryInfo(Cursor cursor) {

        // getColumnIndexOrThrow throws if any of the four columns is missing, so the query must
        // select cat_id, title, count and thumb_image.
        categoryId = cursor.getInt(cursor
                .getColumnIndexOrThrow("cat_id"));
        title = cursor.getString(cursor
                .getColumnIndexOrThrow("title"));
        count = cursor.getInt(cursor
                .getColumnIndexOrThrow("count"));
        thumbImage = cursor
                .getString(cursor
                        .getColumnIndexOrThrow("thumb_image"));

    }

    /**
     * @return the thumbImage
     */
    public String getThumbImage() {
        return thumbImage;
    }

    /**
     * @return the categoryId
     */
    public int getId() {
        return categoryId;
    }

    /**
     * @return the title followed by the count in parentheses
     */
    @Override
    public String toString() {
        // For example, title "Talks" with count 12 gives "Talks (12)".
        StringBuilder buffer = new StringBuilder();
        buffer.append(title);
        buffer.append(" (");
        buffer.append(count);
        buffer.append(")");
        return buffer.toString();
    }
}
