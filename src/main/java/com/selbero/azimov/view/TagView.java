/*
 * Clickable tag chip: a single-line label with the filter option's name on a tag background,
 * optionally followed by a delete icon. A tap records an analytics event for the linked Nav entry,
 * then dispatches navigation to the tag list with the option's value as serial. The constructor
 * runs initLayout before it assigns tagItem and tag, so overrides of applyStyle and setupClick
 * must not read them. createLabel and bindText run afterwards.
 */
package com.selbero.azimov.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.info.ProductBase;

import com.selbero.azimov.Controller;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;

import app.core.analytics.events.AnalyticsEvent;

/**
 * Tag
 * 
 */
public class TagView extends LinearLayout {

    protected Nav tagItem;
    private FilterOption tag;
    private TextView label;

    public TagView(FilterOption tag, Nav linkEntry, ViewGroup parent) {
        // Built on Controller.getAppContext() rather than on a context passed in.
        super(Controller.getAppContext());
        initLayout();
        this.tagItem = linkEntry;
        this.tag = tag;
        createLabel(parent);
        bindText();
    }

    public void initLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
        applyStyle();
        setupClick();
    }

    /**
     * Not called by the constructor. Callers add the icon after the label when they need it, with
     * a 5 dp gap.
     */
    public void addDeleteIcon() {
        ImageView image = new ImageView(getContext());
        image.setImageResource(DrawableIds.delete_tags);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        int marginLeft = AppUtils.dpToPixels(5);
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        addView(image, layoutParams);
    }

    protected void onTagClicked() {
        ProductBase
                .getInstance()
                .getNavigation()
                .track(
                        new AnalyticsEvent(tagItem, "Tag Clicked", null));
        
        // The tag's value, not its name, is passed as the serial.
        Nav nav = new Nav("/tags_list");
        nav.setSerial(tag.getValue());
        ReplaceInfoUtil.dispatch(nav);
    }

    protected void setupClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTagClicked();
            }
        });
    }

    protected void bindText() {
        String text = getTagText();
        label.setText(text);
    }

    protected void applyStyle() {
        setBackgroundResource(DrawableIds.tag_bg);
        int padding = AppUtils.dpToPixels(4);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
    }

    protected String getTagText() {
        return tag.getName();
    }

    protected void createLabel(ViewGroup parent) {
        // The parent supplies only layout parameters, since attachToRoot is false; the label is
        // then added to this view.
        label = (TextView) LayoutInflater.from(Controller.getAppContext()).inflate(LayoutIds.textview, parent, false);
        // Long names are cut to one line of about eight ems and end in an ellipsis.
        label.setMaxEms(8);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(androidx.core.content.ContextCompat.getColor(Controller.getAppContext(), ColorResources.tag_text_color));
        addView(label);
    }

}
