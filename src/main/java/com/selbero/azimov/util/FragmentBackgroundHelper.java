/*
 * Paints a fragment's root view with the themed main background colour. The static setBackground
 * method lazily creates one shared instance, which keeps the application context that Controller
 * provided when it was built. Each call builds a fresh drawable from that context and passes it to
 * ResourceUtils.setBackgroundSafe. A separate static method upper-cases strings and passes null
 * through unchanged.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

import java.util.Locale;

/**
 * Helper class to apply background colors to fragments.
 */

public class FragmentBackgroundHelper {

    /** the instance */
    private static FragmentBackgroundHelper instance;
    
    /** the context */
    private final Context context;

    /**
     * Private constructor.
     */
    private FragmentBackgroundHelper() {
        super();
        this.context = Controller.getAppContext();
    }

    /**
     * The instance is created on the first call and reused afterwards, so every later background
     * is built from the context read in the constructor.
     */
    private static FragmentBackgroundHelper getInstance() {
        if (instance == null) {
            instance = new FragmentBackgroundHelper();
        }
        return instance;
    }

    private void applyBackground(Fragment fragment) {
        // The fragment's view comes from getView(); the background is applied to whatever it returns.
        View view = fragment.getView();

        final ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(context);
        drawableBuilder.withResource(ColorResources.default_main_bg);

        /** main background */
        ResourceUtils.setBackgroundSafe(view, drawableBuilder.build());        
    }

    public static void setBackground(Fragment fragment) {
        getInstance().applyBackground(fragment);
    }

    public static String toUpperCase(String source) {
        // Locale.US makes the result the same on every device, whatever the user's default locale.
        return source != null
                ? source.toUpperCase(Locale.US)
                : null;
    }
}
