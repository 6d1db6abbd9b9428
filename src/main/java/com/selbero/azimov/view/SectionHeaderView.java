/*
 * Builds a section header from an inflated merge layout that holds a title and an underline view,
 * and styles both from theme values. applyStyle looks up each value with the style string as
 * prefix and the subclass as suffix around a resource id, then sets the background, underline
 * color and height, caps, typeface style, text color, gravity, text size and line limit.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

public class SectionHeaderView extends LinearLayout
{
    private TextView titleView;
    private View underlineView;
    private View rootView;

    public SectionHeaderView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
    	LayoutInflater inflater = LayoutInflater.from(getContext());
        // Vertical orientation stacks the merged children rather than laying them side by side.
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with attachToRoot true returns this view itself, so rootView is this layout
        // and the merged title and underline become its direct children.
        rootView = inflater.inflate(LayoutIds.section_header_merge, this, true);
        titleView = (TextView) rootView.findViewById(ViewIds.detail_item_title);
        underlineView = rootView.findViewById(ViewIds.underline);
        rootView.setClickable(false);
        rootView.setFocusable(false);
    }

    public void setSidePadding(int padding)
    {
        // Only the left and right padding change; the top and bottom padding are kept.
        rootView.setPadding(padding, rootView.getPaddingTop(), padding, rootView.getPaddingBottom());
    }

    public void setTitle(String title)
    {
        titleView.setText(title);
    }
    
    public void setTopMargin (int margin) {
        // LayoutParams here is LinearLayout.LayoutParams; a title with any other parameter type is
        // left untouched.
        if (titleView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
            lp.topMargin = margin;
        }
    }
    
    public void applyStyle (String style, String subclass) {
        // Null style or subclass become empty strings, so every builder below gets a non-null
        // prefix and suffix.
        if (style == null) {
            style = "";
        }
        
        if (subclass == null) {
            subclass = "";
        }
        
        Context ctx = getContext();
        
        // Set the background
        ResourceUtils.setBackgroundSafe(rootView, 
                ThemeManager.DrawableBuilder.create(ctx)
                    .withPrefix(style)
                    .withResource(DrawableIds.section_header_bg)
                    .withSuffix(subclass)
                    .build());
        
        // Set the underline
        Integer underlineColor = ThemeManager.IntBuilder.create(ctx)
                .withPrefix(style)
                .withResource(ColorResources.section_header_underlineColor)
                .withSuffix(subclass)
                .resolve();
        // A color that does not resolve leaves the underline's existing background in place, and
        // the same holds for the title color below.
        if (underlineColor != null) {
            underlineView.setBackgroundColor(underlineColor);
        }
        
        ViewGroup.LayoutParams lp = underlineView.getLayoutParams();
        // The height resolves as a float and intValue truncates it to whole pixels, so 1.7 gives
        // 1.
        lp.height = ThemeManager.FloatBuilder.create(ctx)
                .withPrefix(style)
                .withResource(DimensionResourceIds.section_header_height)
                .withSuffix(subclass)
                .resolveFloat()
                .intValue();

        // Upper case title
        if (ThemeManager.FloatBuilder.create(ctx)
                .withPrefix(style)
                .withResource(IntResourceIds.section_header_textUppercase)
                .withSuffix(subclass)
                .resolveInteger()
                .intValue() == 1) {
            // All caps is turned on only when the resolved value is exactly 1; any other value
            // leaves the title's current caps setting.
            titleView.setAllCaps(true);
        }
        
        // Text style
        Integer style1= ThemeManager.FloatBuilder.create(ctx)
                .withPrefix(style)
                .withResource(IntResourceIds.section_header_textStyle)
                .withSuffix(subclass)
                .resolveInteger();
        // With a null typeface, the resolved style number is applied to the default typeface.
        titleView.setTypeface(null, style1);
        
        // Text color
        Integer textColor = ThemeManager.IntBuilder.create(ctx)
                .withPrefix(style)
                .withResource(ColorResources.section_header_textColor)
                .withSuffix(subclass)
                .resolve();
        if (textColor != null) {
            titleView.setTextColor(textColor);
        }
        
        titleView.setGravity(ThemeManager.FloatBuilder.create(ctx)
            .withPrefix(style)
            .withResource(IntResourceIds.section_header_textGravity)
            .withSuffix(subclass)
            .resolveInteger());

        // Text size
        titleView.setTextSize(ThemeManager.FloatBuilder.create(ctx)
                .withPrefix(style)
                .withResource(DimensionResourceIds.section_header_textSize)
                .withSuffix(subclass)
                .resolvePixelFloat());
        
        // Max lines, negative means unlimited
        Integer maxLines = ThemeManager.FloatBuilder.create(ctx)
                .withPrefix(style)
                .withResource(IntResourceIds.section_header_maxLines)
                .withSuffix(subclass)
                .resolveInteger();
        // A negative limit means unlimited and becomes Integer.MAX_VALUE, so -1 lets the title
        // wrap freely while 2 caps it at two lines.
        titleView.setMaxLines(maxLines >= 0 ? maxLines : Integer.MAX_VALUE);
    } // applyStyle()

}
