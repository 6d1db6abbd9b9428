package com.selbero.azimov.util;

import android.app.Activity;

import androidx.fragment.app.d_2;

import d.o.a.a;

public class ActivityUtils {

    public static a getFragmentManagerHelper(Activity activity) {
        // The activity must be a d_2, or this cast throws.
        return ((d_2) activity).z();
    }
}
