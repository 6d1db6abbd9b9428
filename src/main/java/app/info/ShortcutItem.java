/*
 * Immutable value for one shortcut row. The serial later becomes the shortcut id, pictureUrl names
 * a drawable, and the link is parsed into a Uri up front.
 */
package app.info;

import android.net.Uri;
import android.text.TextUtils;

public class ShortcutItem {
    private final long serial;
    private final String title;
    private final String pictureUrl;
    private final Uri linkUrl;
    public ShortcutItem(long serial, String title, String subtitle, String pictureUrl, String linkUrl) {
        this.serial = serial;
        this.title = title;
        this.pictureUrl = pictureUrl;
        // A null or empty link is parsed as "", so getLinkUrl never returns null.
        this.linkUrl = Uri.parse(TextUtils.isEmpty(linkUrl) ? "" : linkUrl);
    }

    public Uri getLinkUrl() {
        return linkUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public long getSerial() {
        return serial;
    }

    public String getTitle() {
        return title;
    }
}
