/*
 * Wraps an AccountInfo that may be null and reads the full name and both picture URLs from it,
 * giving null for each when there is no account; the background URL is simply the big picture URL.
 */
package com.selbero.azimov.model;

import app.attendee.sync.AccountInfo;

/**
 * The logged-in attendee's profile as the account provider gave it; every value is null when
 * there is no profile.
 */
public class AttendeeCredentials {

    private final AccountInfo account;

    public AttendeeCredentials(AccountInfo account) {
        this.account = account;
    }

    public String getDisplayName() {
        return account == null ? null : account.getFullName();
    }

    public String getPictureUrl() {
        return account == null ? null : account.getPictureUrl();
    }

    public String getPictureBigUrl() {
        return account == null ? null : account.getPictureBigUrl();
    }

    /** The profile header's blurred background is made from the big picture. */
    public String getBackgroundUrl() {
        return getPictureBigUrl();
    }
}
