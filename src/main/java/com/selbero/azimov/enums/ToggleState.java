package com.selbero.azimov.enums;

/**
 * States for toggle buttons.
 */
public enum ToggleState {

    // hidden
    invisible(2),

    // enabled
    enabled(0),

    // disabled
    disabled (1);

    /**
     * Stored value differs from ordinal: invisible is 2 though declared first, so reordering
     * constants is harmless but values must not change.
     */
    public final int dbColumnValue;

    ToggleState(int value) {
        dbColumnValue = value;
    }

    public int getColumnValue() {
        return dbColumnValue;
    }
}
