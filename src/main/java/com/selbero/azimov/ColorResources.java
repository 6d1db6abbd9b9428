package com.selbero.azimov;

/**
 * Colour resource ids, as the code names them: each field is the R.color entry of the same name.
 */
public final class ColorResources {
    public static final int push_inbox_message_unread_indicator_color = R.color.push_inbox_message_unread_indicator_color;
    public static final int topfilter_tab_text_color = R.color.topfilter_tab_text_color;
    public static final int black = R.color.black;
    public static final int red = R.color.red;
    public static final int blue_ics_light = R.color.blue_ics_light;
}
