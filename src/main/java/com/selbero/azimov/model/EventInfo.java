/*
 * Holds one event's listing data for display and exposes title, subtitle and start date through
 * NamedItem. pid and active are final; the other fields are set only in the constructor and have
 * no setters. Status accessors read from the Attendee passed in.
 */
package com.selbero.azimov.model;

import com.selbero.azimov.preferences.NamedItem;

import java.util.Date;

public class EventInfo implements NamedItem {
    private String title;

    private String subtitle;

    private String imageUrl;

    private Attendee status;

    private boolean loginRequired;

    private Date startDate;

    private final String pid;

    private boolean magicLinkEnabled;

    private final boolean active;

    /**
     * The subtitle comes before the title in the parameter order, unlike the field order.
     */
    public EventInfo(String subtitle, String title, String imageUrl, Attendee status, boolean loginRequired, Date startDate, boolean magicLinkEnabled, String pid, boolean active) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.status = status;
        this.loginRequired = loginRequired;
        this.startDate = startDate;
        this.magicLinkEnabled = magicLinkEnabled;
        this.pid = pid;
        this.active = active;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public Date getDateValue() {
        return startDate;
    }

    /**
     * Each status accessor dereferences status, so an EventInfo built with a null Attendee throws
     * NullPointerException here.
     */
    public long getStatusTimestamp() {
        return status.getSerial();
    }

    public String getStatusText() {
        return status.getPictureUrl();
    }

    public String getStatusName() {
        // The author's name; getStatusText gives the picture address.
        return status.name();
    }

    public String getPid() {
        return pid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isMagicLinkEnabled() {
        return magicLinkEnabled;
    }

    public boolean isActive() {
        return active;
    }
}
