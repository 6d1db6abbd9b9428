// Stand-in for DiscreteSeekBar (org.adw.library.widgets.discreteseekbar): version helpers.
package org.adw.library.widgets.discreteseekbar.internal.compat;

import android.view.View;

public class SeekBarCompat {

    public static boolean isHardwareAccelerated(View view) {
        return view.isHardwareAccelerated();
    }
}
