package com.selbero.azimov.progress;

/**
 * The style of a progress dialog ({@code ProgressDialog.STYLE_SPINNER} or
 * {@code STYLE_HORIZONTAL}); the annotation's class name is the argument key under which
 * ProgressDialogFragment reads the style.
 */
public @interface ProgressStyle {
}
