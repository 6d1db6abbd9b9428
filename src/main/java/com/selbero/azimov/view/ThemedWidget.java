package com.selbero.azimov.view;

import android.content.Context;

public class ThemedWidget extends androidx.appcompat.widget.n
{
    
    public ThemedWidget(Context context)
    {
        super(context);
        
    }
}
