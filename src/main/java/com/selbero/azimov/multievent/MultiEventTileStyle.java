/*
 * Gathers the look of the multi-event picker tiles in one place. Flags, alignments, line counts
 * and shadow values come straight from ConfigValues, colors and drawables from ThemeManager, and
 * sizes from dimension resources. Dimensions go through ThemeManager.FloatBuilder, read as pixel
 * floats for font sizes and as ints for heights, paddings, indent and icon size. The class keeps
 * only the Context needed by the color and dimension lookups.
 */
package com.selbero.azimov.multievent;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.model.ThemeManager;

import app.config.ConfigValues;

/**
 * Centralized access to styling information for the multi event picker
 * tiles.
 */
public class MultiEventTileStyle {
    private Context context;

    public MultiEventTileStyle(Context context) {
        this.context = context;
    }

    public boolean isSubtitleUppercase() {
        return ConfigValues.multiEventTileSubtitleUppercase();
    }

    public boolean isTitleUppercase() {
        return ConfigValues.multiEventTileTitleUppercase();
    }

    public boolean isSectionHeaderUppercase() {
        return ConfigValues.multiEventTileSectionHeaderTitleUppercase();
    }

    /**
     * Tiles per row: two on a large screen, one otherwise.
     */
    public int getColumns(boolean isLargeScreen) {
        return isLargeScreen ? 2 : 1;
    }

    /**
     * Tablets and phones use separate height resources.
     */
    public int getTileHeight(boolean isTablet) {
        return isTablet ? getIntResource(DimensionResourceIds.multi_event_tile_height_tablet) :
                getIntResource(DimensionResourceIds.multi_event_tile_height_phone);
    }

    public Drawable getBackground() {
        return ThemeManager.getDrawable("multi_event_background", true);
    }

    public int getSectionHeaderAlignment() {
        return ConfigValues.multiEventTileSectionHeaderTitleAlignment();
    }

    public Drawable getSectionHeaderBackground() {
        return ThemeManager.getDrawable("multi_event_tile_section_header_background", true);
    }

    public int getSectionHeaderHeight() {
        return getIntResource(DimensionResourceIds.multi_event_tile_section_header_height);
    }

    public int getSectionHeaderIndent() {
        return getIntResource(DimensionResourceIds.multi_event_tile_section_header_title_indent);
    }

    public int getSectionHeaderTitleColor() {
        // Colors are resolved through ThemeManager against the stored context.
        return ThemeManager.getColor(context, ColorResources.multi_event_tile_section_header_title_color);
    }

    public int getSectionHeaderShadowColor() {
        return ThemeManager.getColor(context, ColorResources.multi_event_tile_section_header_title_shadow_color);
    }

    /**
     * Shadow offset and radius are plain config floats, unlike the font sizes, which are resolved
     * from dimension resources.
     */
    public float getSectionHeaderShadowOffset() {
        return ConfigValues.multiEventTileSectionHeaderTitleShadowOffset();
    }

    public float getSectionHeaderShadowRadius() {
        return ConfigValues.multiEventTileSectionHeaderTitleShadowRadius();
    }

    public float getSectionHeaderTitleFont() {
        return getFloatResource(DimensionResourceIds.multi_event_tile_section_header_title_font);
    }

    public int getSubtitleAlignment() {
        return ConfigValues.multiEventTileSubtitleAlignment();
    }

   public int getIconSize() {
       return getIntResource(DimensionResourceIds.multi_event_tile_icon_size);
   }

   public int getInnerPadding() {
       return getIntResource(DimensionResourceIds.multi_event_tile_inner_padding);
   }

    public int getPadding() {
        return getIntResource(DimensionResourceIds.multi_event_tile_padding);
    }

    public int getSubtitleColor() {
        return ThemeManager.getColor(context, ColorResources.multi_event_tile_subtitle_color);
    }

    public float getSubtitleFont() {
        return getFloatResource(DimensionResourceIds.multi_event_tile_subtitle_font);
    }

    public int getSubtitleLines() {
        return ConfigValues.multiEventTileSubtitleLines();
    }

    public int getTitleColor() {
        return ThemeManager.getColor(context, ColorResources.multi_event_tile_title_color);
    }

    public float getTitleFont() {
        return getFloatResource(DimensionResourceIds.multi_event_tile_title_font);
    }

    public int getTitleLines() {
        return ConfigValues.multiEventTileTitleLines();
    }

    /**
     * The direct-launch and sort visibility flags sit here with the tile styling and are also read
     * from ConfigValues.
     */
    public boolean isDirectLaunch() {
        return ConfigValues.multiEventDirectLaunch();
    }

    public boolean isShowIcon() {
        return ConfigValues.multiEventTileShowIcon();
    }

    public boolean isShowSorts() {
        return ConfigValues.multiEventShowSorts();
    }

    public boolean isShowSubtitle() {
        return ConfigValues.multiEventTileShowSubtitle();
    }

    public boolean isShowTitle() {
        return ConfigValues.multiEventTileShowTitle();
    }

   /**
    * Resolves a dimension resource id into a pixel value as a float; used for the title, subtitle
    * and section header font sizes.
    */
   private float getFloatResource(int res) {
       ThemeManager.FloatBuilder fb = ThemeManager.FloatBuilder.create(context);
       fb.withResource(res);
       return fb.resolvePixelFloat();
   }

    public int getTitleAlignment() {
        return ConfigValues.multiEventTileTitleAlignment();
    }

   /**
    * Uses the same builder as getFloatResource but reads the result with getInt; used for tile
    * heights, paddings, the header indent and height, and the icon size.
    */
   private int getIntResource(int res) {
       ThemeManager.FloatBuilder fb = ThemeManager.FloatBuilder.create(context);
       fb.withResource(res);
       return fb.getInt();
   }
}
