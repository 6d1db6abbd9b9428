/*
 * A bare FragmentActivity whose onCreate runs the base setup and then sets the debug layout as its
 * content; it holds no state.
 */
package com.selbero.azimov.debug;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;

/**
 * Activity that shows the debug layout
 */
public class Debug_Activity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.debug_activity);
    }
}
