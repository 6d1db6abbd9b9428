/*
 * Switch that applies the app font outside layout preview.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.selbero.azimov.util.FontManager;

public class AzimovSwitch extends Switch {

    public AzimovSwitch(Context context) {
        super(context);
        applyFont(context);
    }

    public AzimovSwitch(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        applyFont(context);
    }

    public AzimovSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        if (!isInEditMode())
            FontManager.getInstance(context).applyFont2(this);
    }
}
