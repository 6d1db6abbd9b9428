package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.model.ResourceUtils;

/**
 * Provide centralized access to Resources
 */
public class ThemeResources {

    // default constructor
    public ThemeResources() { }

    /**
     * Get background drawable
     * @param context activity context
     * @return conditioned background
     */
    public Drawable getBackground(Context context) {
        Drawable drawable = ResourceUtils.getResourceDrawable(context, "actionbar_me_bg");
        if (null == drawable) {
            drawable = new ColorDrawable(ContextCompat.getColor(context, ColorResources.actionbar_me_bg));
        }

        return drawable;
    }

    /**
     * Get background color
     * @param context view context
     * @return background color int
     */
    public int getBackgroundColor(Context context) {
        return ContextCompat.getColor(context, ColorResources.actionbar_me_bg);
    }

    /**
     * Get default icon
     * @param context view context
     * @return MultiEvent Icon
     */
    public Drawable getIcon(Context context) {
        return ResourceUtils.getResourceDrawable(context, "multievent_icon");
    }

    /**
     * Get list tab text style
     * @param context view context
     * @return list tab text style
     */
    public int getListTabTextStyle(Context context) {
        return context.getResources().getInteger(IntResourceIds.meg_list_tab_textStyle);
    }


    /**
     * Color of the search field hint text.
     */
    public int getSearchHintColor(Context context) {
        return ContextCompat.getColor(context, ColorResources.meg_search_hint_textColor);
    }

    /**
     * Color of the typed search text.
     */
    public int getSearchTextColor(Context context) {
        return ContextCompat.getColor(context, ColorResources.meg_search_textColor);
    }

    /**
     * Get sort button background
     * @param c Activity context
     * @return Sort button background drawable
     */
    public Drawable getSortButtonBackground(Context c) {
        return ContextCompat.getDrawable(c, DrawableIds.meg_sort_button_bg);
    }

    /**
     * Get sort button selected color
     * @param c view context
     * @return Sort button text color
     */
    public int getSortButtonSelectedColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.meg_sort_button_textColor_selected);
    }

    /**
     * Sort button text color when not selected; pairs with getSortButtonSelectedColor.
     */
    public int getSortButtonNormalColor(Context c) {
        return ContextCompat.getColor(c, ColorResources.meg_sort_button_textColor_normal);
    }

    /**
     * Get sort text style
     * @param context view context
     * @return sort text style
     */
    public int getSortButtonTextStyle(Context context) {
        return context.getResources().getInteger(IntResourceIds.meg_sort_button_textStyle);
    }


}
