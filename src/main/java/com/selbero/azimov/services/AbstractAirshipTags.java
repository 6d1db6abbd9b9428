/*
 * Builds push tags of the form "prefix/value" for the device, venues, event types, roles and the
 * current database, and leaves the actual push-service calls to abstract methods that a subclass
 * implements. Most public methods first check isAirshipEnabled and do nothing when it is false;
 * setDeviceTags and clearNamedUser do not check it here. New tags go through addTags or addTag.
 * removeRoleTags and updatePidTag instead read the full set with getTags, change it, and write it
 * back with setTags, which replaces every tag.
 */
package com.selbero.azimov.services;

import android.os.Build;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.LogUtils;

import app.config.ConfigValues;
import app.core.ResultCallback;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public abstract class AbstractAirshipTags implements ResultCallback {

    /**
     * Add some common device tags
     */
    public void setDeviceTags() {

        // Device tags are added next to any existing tags rather than replacing them; for example,
        // a default locale with language "en" and country "US" gives "locale/en_US".
        HashSet<String> tags = new HashSet<String>();
        tags.add("timezone/" + TimeZone.getDefault().getID());
        tags.add("locale/" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        tags.add("xomo_pid/" + AppStorage.getCurrentDbName());
        tags.add("device/android");
        tags.add("manufacturer/" + Build.MANUFACTURER);
        tags.add("model/" + Build.MODEL);
        addTags(tags);
    }

    public void setVenueTags(Venue venue) {
        if (!isAirshipEnabled()) {
            return;
        }

        Set<String> tags = new HashSet<String>(2);
        // Each venue is tagged twice under "venues/", once by its serial value and once by its
        // name, plus its original serial when that config flag is on.
        tags.add("venues/" + venue.getSerialValue());
        tags.add("venues/" + venue.name());

        if (ConfigValues.urbanAirshipRegisterOriginalSerialTagsEnabled()) {
            tags.add("venues/original/" + venue.getOriginalSerial());
        }
        addTags(tags);
    }

    public void clearNamedUser() {
        setNamedUser(null);
    }

    public void removeRoleTags() {
        if (!isAirshipEnabled()) {
            return;
        }

        // Any Throwable from reading or writing tags is logged and swallowed, so callers never see
        // an error from this method.
        try {

            Set<String> existingTags = getTags();
            // Removal works on a copy, so the set being iterated is never modified during the
            // loop.
            Set<String> cleanedTags = new HashSet<String>(existingTags);

            for (String tag : existingTags) {
                if (tag.startsWith("role/")) {
                    cleanedTags.remove(tag);
                }
            }

            // setTags replaces the whole tag set, so every non-role tag has to be written back
            // with it.
            setTags(cleanedTags);
        } catch (Throwable e) {
            LogUtils.logWtf("UrbanAirship", e.getMessage());
        }
    }

    public void updatePidTag(String newPid) {
        if (!isAirshipEnabled()) {
            return;
        }

        try {
            Set<String> existingTags = getTags();
            final String prefix = "xomo_pid/";
            // Only the first tag with the prefix is replaced, and if none exists no pid tag is
            // added here. Returning right after setTags stops the loop from continuing over the
            // changed set. For example, an existing "xomo_pid/a" with newPid "b" writes the set
            // back holding "xomo_pid/b".
            for (String existingTag : existingTags) {

                if (existingTag.startsWith(prefix)) {

                    String pidTag = prefix + newPid;
                    if (existingTag.equals(pidTag)) {
                        // already updated
                        return;
                    }

                    existingTags.remove(existingTag);
                    existingTags.add(pidTag);
                    setTags(existingTags);
                    return;
                }
            }


        } catch (Throwable e) {
            LogUtils.logWtf("UrbanAirship", e.getMessage());
        }
    }

    public void setIndexTags(EventType index) {
        if (!isAirshipEnabled()) {
            return;
        }
        Set<String> tags = new HashSet<String>(4);
        tags.add("indexes/" + index.getSerialValue());
        tags.add("indexes/" + index.name());
        // The category tag uses the filter key resolved from the event type's category reference.
        tags.add("index_cat/" + EventCategory.getFilterKey(index.getCategoryRef()));
        if (ConfigValues.urbanAirshipRegisterOriginalSerialTagsEnabled()) {
            tags.add("indexes/original/" + index.getOriginalSerial());
        }

        if (ConfigValues.urbanAirshipRegisterTopFilterNameTagsEnabled()) {
            String prefix = "indexes/top_filter/";
            // The top filter name is looked up from the type's top filter reference and added
            // under "indexes/top_filter/".
            String topFilter = TopFilter.getNameForSerial(index.getTopFilterRef());
            tags.add(prefix + topFilter);
        }

        addTags(tags);
    }

    public void addRoleTag(String role) {
        if (!isAirshipEnabled()) {
            return;
        }
        // Role tags share the "role/" prefix that removeRoleTags strips.
        addTag("role/" + role);
    }

    public abstract void addTag(String tag);

    public abstract void removeTag(String tag);

    public abstract void removeTags(Set<String> tags);

    /**
     * Replaces all tags at once; here it is used only by the read-modify-write methods.
     */
    protected abstract void setTags(Set<String> tags);

    public abstract Set<String> getTags();

    public abstract void setNamedUser(String namedUserId);

    public abstract boolean isAirshipEnabled();

    public abstract void addTags(Set<String> tags);
}
