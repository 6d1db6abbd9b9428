/*
 * Copies the DiscreteSeekBarWithTicks attribute array and three of its indexes from the
 * application's R.styleable; each index is a position in that array and is valid only on a
 * TypedArray obtained with it.
 */
package common.core.ui.widget.res;

import com.selbero.azimov.R;

/**
 * Styleable attribute index tables of the common widgets, as the code names them: each field is the R.styleable
 * entry of the same name.
 */
public final class Styleables {
    public static final int[] DiscreteSeekBarWithTicks = R.styleable.DiscreteSeekBarWithTicks;
    public static final int DiscreteSeekBarWithTicks_dsbwt_tickMark = R.styleable.DiscreteSeekBarWithTicks_dsbwt_tickMark;
    public static final int DiscreteSeekBarWithTicks_dsbwt_tickMarkTint = R.styleable.DiscreteSeekBarWithTicks_dsbwt_tickMarkTint;
    public static final int DiscreteSeekBarWithTicks_dsbwt_tickMarkTintMode = R.styleable.DiscreteSeekBarWithTicks_dsbwt_tickMarkTintMode;
}
