/*
 * SearchView that replaces the icons of the search button, magnifier and clear button with app
 * drawables right after construction. Each drawable is obtained from
 * FileManager.getOrCreateDrawable under a name key. A lambda is passed that loads the bundled
 * resource.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.FileManager;

/**
 * Custom search view
 *
 */
public class AzimovSearchView extends SearchView {

    public AzimovSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AzimovSearchView(Context context) {
        super(context);
        init();
    }

    private Drawable getClearIcon() {
        return FileManager.getOrCreateDrawable("abc_ic_clear_mtrl_alpha", () -> ContextCompat.getDrawable(getContext(), DrawableIds.ic_menu_close_clear_cancel));
    }

    private Drawable getSearchIcon() {
        // mutate() gives this drawable its own state, so later changes to it do not affect other
        // drawables from the same resource.
        return FileManager.getOrCreateDrawable("ic_search", () -> ContextCompat.getDrawable(getContext(),DrawableIds.ic_search).mutate());
    }

    private void init() {
        // Set custom search icon
        boolean success = setIconIV(ViewIds.search_button, getSearchIcon());

        // With appcompat, the id seems to have changed
        if(!success) {
            // Runs only when the first lookup finds no view; it tries the platform id resolved by
            // name instead.
            setIconIV(getResources().getIdentifier("android:id/search_button", null, null), getSearchIcon());
        }

        // Set custom search icon
        setIconIV(ViewIds.search_mag_icon, getSearchIcon());

        setIconIV(ViewIds.search_close_btn, getClearIcon());
    }

    /**
     * Returns false and changes nothing when no view with this id exists inside the search view.
     */
    private boolean setIconIV(int id, Drawable drawable) {
        ImageView iv = (ImageView) findViewById(id);
        if(iv != null){
           iv.setImageDrawable(drawable);
           return true;
        }
        return false;
    }
}
