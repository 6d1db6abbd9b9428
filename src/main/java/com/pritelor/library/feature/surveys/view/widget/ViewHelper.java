/*
 * Checks the API level before delegating: the outline is set only on API 21 and above, the text
 * direction only on 17 and above; below those the calls do nothing.
 */
package com.pritelor.library.feature.surveys.view.widget;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {

    public static void setOutline(View view, org.adw.library.widgets.discreteseekbar.internal.drawable.MarkerDrawable drawable) {
        if (Build.VERSION.SDK_INT >= 21) {
            OutlineHelper.setOutline(view, drawable);
        }
    }

    public static void setTextDirection(TextView textView, int direction) {
        if (Build.VERSION.SDK_INT >= 17) {
            OutlineHelper.setTextDirection(textView, direction);
        }
    }
}
