/*
 * Supplies the banner for the multi-event catalog header: when there is no title the bundled
 * default header bitmap is handed to the callback at once; otherwise an asynchronous URL bitmap
 * loader delivers the result later.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.ImageUtil;

public class CatalogHeader implements BannerSource {
    private String title;

    private String imageUrl;

    public CatalogHeader(String title, String imageUrl) {
        this.title = title;
        this.imageUrl = imageUrl;
    }

    @Override
    public long getSerial() {
        // Uses the object's hash code, not a value derived from title or imageUrl.
        return hashCode();
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public String getLinkUrl() {
        return imageUrl;
    }

    @Override
    public void showInto(Context context, boolean addShadow, boolean forceShown, FileManager.BannerLoadCallback callback) {
        // With no title the default header is delivered and the loader below is skipped.
        if (TextUtils.isEmpty(title)) {
            // Passes null and false to the callback synchronously, before showInto returns.
            Bitmap default_banner = BitmapFactory.decodeResource(context.getResources(), DrawableIds.multievent_header);

            callback.onLoaded(null, default_banner, false);
            return;
        }
        
        ImageUtil.UrlBitmapLoader.create(title, callback).loadAsync();
    }

}
