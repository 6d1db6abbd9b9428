package com.selbero.azimov.enums;

/**
 * Padding and alignment options for content containers.
 */
public enum LayoutStyle {

    /* default content layout */
    DEFAULT,

    /* container is normal 16 padding */
    NORMAL,

    /* container is framed left and right */
    WIDE,

    /* container is full width */
    WIDE_XL,

    /* container is normal 16 padding, then title is bumped to 24px more than content */
    TITLE,

    /* container is normal 16 padding, then content is centered horizontally  */
    CENTERED
}
