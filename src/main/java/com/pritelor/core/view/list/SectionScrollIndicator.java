/*
 * Shows a fast-scroll section title built from only the first character of each section string.
 */
package com.pritelor.core.view.list;

import android.content.Context;
import android.util.AttributeSet;

public class SectionScrollIndicator extends xyz.danoz.recyclerviewfastscroller.sectionindicator.title.SectionTitleIndicator<String> {

    public SectionScrollIndicator(Context context) {
        super(context);
    }

    public SectionScrollIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrollIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSection(String s) {

        // substring(0, 1) throws on an empty string and a null one fails, so each section needs at
        // least one character.
        setTitleText(s.substring(0, 1));
    }
}
