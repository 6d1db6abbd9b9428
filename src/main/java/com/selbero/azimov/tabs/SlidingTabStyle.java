package com.selbero.azimov.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

/**
 * Applies the sliding tab style to views
 *
 */
public class SlidingTabStyle {
    /**
     * Resolved once from the application context, so the style holds no reference to an activity.
     */
    final private Context context = Controller.getAppContext();


    final private boolean dual;
    private ColorStateList textColors;

    /**
     * Creates and initializes the style
     */
    public SlidingTabStyle() {
        // Text colors are resolved once here, so later theme changes only show up in a new
        // instance.
        initTextColors();

        final ThemeManager.FloatBuilder int_builder = ThemeManager.FloatBuilder.create(context);
        int_builder.withResource(IntResourceIds.sliding_tab_day_selector_textUppercase);
        // Only the exact value 1 enables the flag; 0 or any other integer leaves it false.
        dual = int_builder.resolveInteger().intValue() == 1;

    }

    /**
     * ColorStateList picks the first state set that matches, so selected wins over pressed, and
     * the empty set must come last as the catch-all.
     */
    private void initTextColors() {

        // Determine all states that we need
        // Notice that this must be in the same order as colors below
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // checked
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{} // default
        };

        // Now resolve all colors for the different states
        final int[] colors = new int[3];

        ThemeManager.IntBuilder checked = ThemeManager.IntBuilder.create(context);
        checked.withResource(ColorResources.sliding_tab_item_font_color_checked);
        colors[0] = checked.resolve();

        ThemeManager.IntBuilder pressed = ThemeManager.IntBuilder.create(context);
        pressed.withResource(ColorResources.sliding_tab_item_font_color_pressed);
        colors[1] = pressed.resolve();

        ThemeManager.IntBuilder normal = ThemeManager.IntBuilder.create(context);
        normal.withResource(ColorResources.sliding_tab_item_font_color_normal);
        colors[2] = normal.resolve();

        // States and colors are parallel arrays: index 0 selected, 1 pressed, 2 default.
        textColors = new ColorStateList(states, colors);


    }


    /**
     * Applies the background
     *
     * @param v the view to which the background should be applied
     */
    public void applyBackground(View v) {

        // StateListDrawable also matches the first state set that fits, so here pressed wins over
        // selected, which is the reverse of the text color order.
        final StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_pressed}, ThemeManager.getDrawable("sliding_tab_item_bg_color_pressed", true));
        res.addState(new int[]{android.R.attr.state_selected}, ThemeManager.getDrawable("sliding_tab_item_bg_color_checked", true));
        res.addState(new int[]{}, ThemeManager.getDrawable("sliding_tab_item_bg_color_normal", true));

        // This entry comes after the empty catch-all, so it is never chosen.
        res.addState(new int[]{android.R.attr.state_empty}, ThemeManager.getDrawable("sliding_tab_item_bg_color_normal", true));

        ResourceUtils.setBackgroundSafe(v, res);

    }


    /**
     * Assigns the text color to the text view
     *
     * @param tv the view to which the color should be assigned
     */
    public void applyTextColor(TextView tv) {
        tv.setTextColor(textColors);
    }


    /**
     * The resolved value is passed to setTextSize(float), which reads it as scaled pixels.
     */
    public void applyTextSize(int fontResourceId, TextView tv) {

        ThemeManager.FloatBuilder float_builder = ThemeManager.FloatBuilder.create(context);
        float_builder.withResource(fontResourceId);
        tv.setTextSize(float_builder.resolvePixelFloat());
    }

    /**
     * Determines if the tab day selector text should be uppercase
     *
     * @return is the tab day selector text uppercase?
     */
    public boolean isDual() {
        return dual;
    }
}
