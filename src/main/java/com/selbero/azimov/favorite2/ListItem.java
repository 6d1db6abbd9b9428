/*
 * Immutable value holder: all four fields are final and set only by the constructor, which checks
 * none of them, so any of them may be null.
 */
package com.selbero.azimov.favorite2;

/**
 * The ticket status of a schedule item, as ScheduleCache reads it: an icon, a title in its
 * colour, and the link a tap opens.
 */
public class ListItem {

    public final String iconUrl;
    public final String title;
    public final int titleColor;
    public final String url;

    public ListItem(String iconUrl, String title, int titleColor, String url) {
        this.iconUrl = iconUrl;
        this.title = title;
        this.titleColor = titleColor;
        this.url = url;
    }
}
