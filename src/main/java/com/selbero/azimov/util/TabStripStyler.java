/*
 * Styles a PagerSlidingTabStrip from theme values resolved through ThemeManager builders: text
 * colours, indicator, background, text size and style, padding and per-state tab backgrounds. An
 * optional theme prefix is passed to the colour and drawable lookups, while sizes, caps and text
 * style are resolved without it. The indicator colour, background colour and text style are
 * applied only when they resolve to non-null. The underline and divider are always turned off.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.model.ThemeManager;
import com.astuetz.PagerSlidingTabStrip;

/**
 * Applies the themed tab styling to a tab strip.
 */
public class TabStripStyler {

    public static void styleTabStrip(PagerSlidingTabStrip tabStrip) {
        // Passes a null prefix, which the overload below treats as an empty prefix.
        styleTabStrip(tabStrip, null);
    }
    public static void styleTabStrip(PagerSlidingTabStrip tabStrip, String themePrefix) {

        themePrefix = themePrefix == null ? "" : themePrefix;

        Context context = Controller.getAppContext();
        // ColorStateList uses the first state set that matches, so the selected set must come
        // before the empty catch-all; colours pair with states by index, selected colour first.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{

                ThemeManager.IntBuilder.create(context)
                        .withResource(ColorResources.tabpageindicator_color_selected)
                        .withPrefix(themePrefix).resolve(),

                ThemeManager.IntBuilder.create(context)
                        .withResource(ColorResources.tabpageindicator_color_normal)
                        .withPrefix(themePrefix)
                        .resolve()

        };

        tabStrip.setTextColor(new ColorStateList(states, colors));

        // Dimension values are resolved without the prefix, so every prefix gets the same sizes.
        tabStrip.setIndicatorHeight(
                ThemeManager.FloatBuilder.create(context)
                        .withResource(DimensionResourceIds.tabpageindicator_indicatorHeight)
                        .getInt()
        );
        // The underline and divider are fixed off whatever the theme says.
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColorResource(ColorResources.transparent);

        tabStrip.setTabPaddingLeftRight(
                ThemeManager.FloatBuilder.create(context)
                        .withResource(DimensionResourceIds.tabpageindicator_tab_padding)
                        .getInt());

        tabStrip.setTextSize(
                ThemeManager.FloatBuilder.create(context)
                        .withResource(DimensionResourceIds.tabpageindicator_textSize)
                        .getInt());

        // Caps are on only when the resolved integer is exactly 1.
        tabStrip.setAllCaps(
                ThemeManager.FloatBuilder.create(context)
                        .withResource(IntResourceIds.tabpageindicator_textUppercase)
                        .resolveInteger() == 1);

        Integer indicatorColor = ThemeManager.IntBuilder.create(context)
                .withResource(ColorResources.tabpageindicator_underline)
                .withPrefix(themePrefix).resolve();
        // Null means there is no themed value, so the strip keeps its existing indicator colour.
        if (indicatorColor != null)
            tabStrip.setIndicatorColor(indicatorColor.intValue());

        Integer backgroundColor = ThemeManager.IntBuilder.create(context)
                .withResource(ColorResources.tabpageindicator_bg)
                .withPrefix(themePrefix)
                .resolve();
        if (backgroundColor != null)
            tabStrip.setBackgroundColor(backgroundColor.intValue());

        Integer textStyle = ThemeManager.FloatBuilder.create(context)
                .withResource(IntResourceIds.tabpageindicator_textStyle)
                .resolveInteger();
        if (textStyle != null) {
            tabStrip.setTextStyle(textStyle.intValue());
        }

        Drawable bgPressed = ThemeManager.DrawableBuilder.create(context)
                .withResource(ColorResources.tabpageindicator_tab_bg_pressed)
                .withPrefix(themePrefix)
                .build();

        Drawable bgSelected = ThemeManager.DrawableBuilder.create(context)
                .withResource(ColorResources.tabpageindicator_tab_bg_selected)
                .withPrefix(themePrefix)
                .build();
        Drawable bgNormal = ThemeManager.DrawableBuilder.create(context)
                .withResource(ColorResources.tabpageindicator_tab_bg_normal)
                .withPrefix(themePrefix)
                .build();
        // Built from the same resource as bgNormal but as a separate drawable, and used as the
        // fallback state below.
        Drawable bgDefault = ThemeManager.DrawableBuilder.create(context)
                .withResource(ColorResources.tabpageindicator_tab_bg_normal)
                .withPrefix(themePrefix)
                .build();

        // States are checked in the order they are added and the first match wins, so pressed
        // overrides selected and the last, empty set catches everything else.
        StateListDrawable backgroundDrawable = new StateListDrawable();
        backgroundDrawable.addState(new int[]{android.R.attr.state_pressed}, bgPressed);
        backgroundDrawable.addState(new int[]{android.R.attr.state_selected}, bgSelected);
        backgroundDrawable.addState(new int[]{android.R.attr.state_empty}, bgNormal);
        backgroundDrawable.addState(new int[]{}, bgDefault);

        tabStrip.setTabBackgroundStateListDrawable(backgroundDrawable);

    }
}
