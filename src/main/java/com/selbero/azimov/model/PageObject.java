package com.selbero.azimov.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.SQLException;

/**
 * A page with its HTML content
 */
public class PageObject extends DataObject {

    // the content of this page
    private String content;

    /**
     * Simple loader
     */
    private final RowLoader simpleLoader = new RowLoader("SELECT name, content FROM page WHERE page.serial = ?1 ") {
        @Override
        protected void readRow(DataObject obj, Cursor cursor) throws SQLException {
            PageObject pageObject = (PageObject) obj;
            pageObject.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
            pageObject.content = DatabaseHelper.getStringOrDefault(cursor, 1, null);
        }

        @Override
        protected String buildQuery(DataObject obj) {
            String s;
            s = "hydrate( " + obj.getSerial() + " )";
            return s;
        }
    };

    /**
     * An image of a page and its placeholder in the content
     */
    private class PageImage {
        private int serial;
        private String image;

        public PageImage(int serial, String image) {
            this.serial = serial;
            this.image = image;
        }

        private String placeholder() {
            // For serial 12 this gives the placeholder "{:page_img_12:}".
            return "{:page_img_" + serial + ":}";
        }

        public String replacePlaceholder(String content) {
            // When the image is null its placeholder is left in the content unchanged.
            if (image != null) {
                return content.replace(placeholder(), image);
            }
            return content;
        }
    }

    /**
     * The LEFT JOIN returns one row per image, and a page without images still gives one row with
     * NULL image columns.
     */
    private final RowLoader imageLoader = new RowLoader("SELECT name, content, page_image.serial, page_image.image FROM page LEFT JOIN page_image ON page.serial=page_image.page_serial where page.serial = ?1 ") {
        @Override
        protected void readRow(DataObject obj, Cursor cursor) throws SQLException {
            PageObject pageObject = (PageObject) obj;
            pageObject.name = DatabaseHelper.getStringOrDefault(cursor, 0, null);
            pageObject.content = DatabaseHelper.getStringOrDefault(cursor, 1, null);

            // readRow consumes every remaining row of the cursor, so it must be called on the
            // first row of the join.
            int serial = cursor.getInt(2);
            String image = cursor.getString(3);

            List<PageImage> images = new ArrayList<>();
            images.add(new PageImage(serial, image));
            while (cursor.moveToNext()) {
                serial = cursor.getInt(2);
                image = cursor.getString(3);
                images.add(new PageImage(serial, image));
            }

            if (!TextUtils.isEmpty(pageObject.content)) {
                // replace the image placeholders in the content
                PageImage img;
                for (int i = 0; i < images.size(); i++) {
                    img = images.get(i);
                    // Each pass reads the outer object's content, not pageObject's, so the
                    // replacements only build on each other when both are the same object.
                    pageObject.content = img.replacePlaceholder(PageObject.this.content);
                }
            }
        }

        @Override
        protected String buildQuery(DataObject obj) {
            String s;
            s = "hydrate( " + obj.getSerial() + " )";
            return s;
        }
    };

    private RowLoader loader = null;

    /**
     * Public constructor
     *
     * @param serial
     */
    public PageObject(long serial) {
        super(serial);
        // Images are loaded only when the page_image table exists, since imageLoader joins it.
        if (DatabaseHelper.tableExistsCached(DatabaseManager.getOpenDatabase(), "page_image")) {
            loader = imageLoader;
        } else {
            loader = simpleLoader;
        }
    }

    /**
     * Clear all content of the page cache
     */
    public static void clearCache() {
        FileUtils.deleteRecursively(getHtmlDir());
    }

    /**
     * Get the folder where html stuff is cached
     *
     * @return
     */
    private static File getHtmlDir() {
        // Cached HTML lives under the app cache path; clearCache removes this whole folder.
        File htmlDir = new File(AppStorage.getCacheDirPath(Controller.getAppContext()), "html_pages");
        if (!htmlDir.exists()) {
            htmlDir.mkdirs();
        }
        return htmlDir;
    }

    /**
     * Get the location of the cached html file for a page
     *
     * @return the file object instance
     */
    public File getHtmlFile() {
        return new File(getHtmlDir(), getSerialText() + ".html");
    }

    /**
     * Get content, this will implicitly try to load the page data if not loaded yet
     *
     * @return the content
     */
    public String getContent() {
        // A missing page leaves content null, so callers must handle a null return.
        ensureLoaded();
        return this.content;
    }

    /**
     * Loads the page data with the chosen loader
     */
    @Override
    protected final void load() {
        // Loading is done in load, so it depends on the base class calling load to load the
        // data.
        loader.loadInto(this);
    }

    /**
     * Get the table name for a page
     */
    @Override
    public String getTableName() {
        return "page";
    }
}
