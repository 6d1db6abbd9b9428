/*
 * An AppCompatImageView subclass that adds only a single-context constructor.
 */
package com.selbero.azimov.view;

import android.content.Context;

public class ThemedWidget extends androidx.appcompat.widget.AppCompatImageView
{
    
    public ThemedWidget(Context context)
    {
        super(context);
        
    }
}
