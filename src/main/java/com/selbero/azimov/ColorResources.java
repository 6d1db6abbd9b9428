package com.selbero.azimov;

/**
 * Colour resource ids, as the code names them: each field is the R.color entry of the same name.
 */
public final class ColorResources {
    public static final int push_inbox_message_unread_indicator_color = R.color.push_inbox_message_unread_indicator_color;
}
