package com.selbero.azimov.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import androidx.loader.app.LoaderManager;

public class ActivityUtils {

    public static LoaderManager getFragmentManagerHelper(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws.
        return ((FragmentActivity) activity).getSupportLoaderManager();
    }
}
