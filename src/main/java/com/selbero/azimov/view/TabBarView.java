/*
 * Shows a row of equal-weight tab buttons in which the selected tab is marked by being disabled
 * and bold, and the others are enabled and normal. Each tab carries an integer tag; a click
 * disables that tab, re-enables the rest and passes the tab and its tag to the listener. Adding a
 * tab restyles every tab so that only the first disabled one stays selected. Disabling the bar
 * disables every tab and remembers the selected one, so enabling it again restores that selection.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StyleIds;
import com.selbero.azimov.util.FontManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Provides an android equivalent to the iOS's UITabBar or
 * UISegmentedControl. It will adapt itself based on the
 * number of tabs you add.
 *
 */
public class TabBarView extends LinearLayout
{

    
    private final ArrayList<View> tabs = new ArrayList<View>();
    private LinearLayout.LayoutParams tabLayoutParams;
    private Context context;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * Child position of the selected tab; updateTabStyles and setEnabled(false) write it, and
     * setEnabled(true) reads it.
     */
    private int selectedTab = 0;
    private OnClickListener tabClickListener;
    
    public interface OnTabSelectedListener {
        public void onTabSelected(View tab, int tabIndex);
    }
    
    private void updateTabStyles()
    {
        // unselect any others
        int n = tabs.size();
        boolean found = false;
        // The first disabled tab wins and every later tab is enabled and normal. With tabs added
        // as disabled, enabled, disabled, only the first stays selected; if no tab is disabled,
        // selectedTab keeps its old value.
        for (int i = 0; i < n; i++)
        {
            View t = tabs.get(i);
            t.setBackgroundResource(DrawableIds.vpi_tab);
            if (!found && !t.isEnabled()) 
            {
                selectedTab = i;
                FontManager.getInstance(getContext()).applyTypefaceStyle((TextView)t, Typeface.BOLD);
                found = true;
            }
                
            else 
            {
                t.setEnabled(true);
                FontManager.getInstance(getContext()).applyTypefaceStyle((TextView)t, Typeface.NORMAL);
            }
        }
    }
    
    @Override
    public void setClickable(boolean clickable)
    {
        super.setClickable(clickable);
        // Clickability passes to every child, so a non-clickable bar also blocks taps on its tabs.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }
    
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // disable all tabs but remember which one was selected
            // unless the selected tab was explicitly disabled
            if (!enabled) { 
                // While disabling, a tab that is already disabled is the selected one, so its
                // position is recorded; enabling later re-enables every tab except that position.
                if (child.isEnabled()) {
                    child.setEnabled(false);
                } else {
                    selectedTab = i;
                }
            } else {
                // restore
                if (selectedTab != i) {
                    child.setEnabled(true);
                }
            }
        }
    }

    public TabBarView(Context context)
    {
        super(context);
        init(context);
    }
    
    public void setOnTabSelectedListener (OnTabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }
    
    /**
     * Matches tags with equals on the boxed int, so selection goes by tag rather than position. It
     * only toggles enabled state; typefaces are set by clicks and updateTabStyles.
     */
    public void setSelectedTab(int tag) {
        for (View v : tabs) {
            if (v.getTag().equals(tag))
                v.setEnabled(false);
            else 
                v.setEnabled(true);
        }
    } // setSelectedTab()
    
    
    private void init(Context context) {
        this.context = context;
        initLayoutParams();
        initClickListener();
    } // init()
    
    private void initClickListener() {
        tabClickListener = new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Disabling the clicked tab marks it as selected and stops it from firing again
                // until another tab is chosen.
                v.setEnabled(false);
                FontManager.getInstance(getContext()).applyTypefaceStyle((TextView)v, Typeface.BOLD);
                
                // unselect any others
                for (Iterator<View> it = tabs.iterator(); it.hasNext();)
                {
                    View t = it.next();
                    // Views compare by identity here, so only the clicked tab is skipped.
                    if (!t.equals(v)) 
                    {
                        t.setEnabled(true);
                        FontManager.getInstance(getContext()).applyTypefaceStyle((TextView)t, Typeface.NORMAL);
                    }
                }
                
                // callback
                if (tabSelectedListener != null) tabSelectedListener.onTabSelected(v, ((Integer)v.getTag()).intValue());
            } // onClick()
        };
    } // initClickListener()
    
        
    private void initLayoutParams() {
        // WRAP_CONTENT width with weight 1 makes the tabs share the leftover width equally; this
        // one params object is given to every tab.
        tabLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabLayoutParams.weight = 1.0f;
    } // initLayoutParams()

    public void addTab(int tag, String title, boolean disabled) 
    {
        Button tab = (Button)  LayoutInflater.from(context).inflate(LayoutIds.tab_button, this, false);
        tab.setTag(tag);
        tab.setLayoutParams(tabLayoutParams);
        tab.setTextAppearance(context, StyleIds.tabbar_button_model_text);
        tab.setOnClickListener(tabClickListener);
        tab.setText(title);
        // A tab added as disabled shows as selected only if no earlier tab is already disabled,
        // because updateTabStyles runs right after it is added.
        tab.setEnabled(!disabled);
        tabs.add(tab);
        addView(tab);
        updateTabStyles();
    } // addTab()

} // TabBarView{}
