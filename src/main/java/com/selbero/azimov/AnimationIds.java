/*
 * Exposes two R.anim ids as constants of this class; each value is whatever R holds when the app
 * is built.
 */
package com.selbero.azimov;

/**
 * Animation resource ids, as the code names them: each field is the R.anim entry of the same name.
 */
public final class AnimationIds {
    public static final int ad_slide_in_top = R.anim.ad_slide_in_top;
    public static final int ad_slide_out_top = R.anim.ad_slide_out_top;
}
