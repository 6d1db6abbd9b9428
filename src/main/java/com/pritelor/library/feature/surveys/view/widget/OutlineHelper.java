/*
 * Installs an outline provider that uses the marker drawable's path, for elevation shadows, and
 * sets the text direction; callers in ViewHelper check the API level before calling in.
 */
package com.pritelor.library.feature.surveys.view.widget;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

@TargetApi(21)
class OutlineHelper {
    public static void setOutline(View view, final org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable drawable) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The convex path is set only up to API 28; on later levels the provider leaves
                // the outline as it received it.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    outline.setConvexPath(drawable.getPath());
                }
            }
        });
    }

    public static void setTextDirection(TextView textView, int direction) {
        textView.setTextDirection(direction);
    }
}
