/*
 * Implements the tag and named-user operations on the Urban Airship SDK, and decides whether push
 * is enabled from the inbox config of the registered PushComponents. Each edit opens a TagEditor
 * inside UAirship.shared(callback) and calls apply. The edit therefore runs once the SDK instance
 * is handed to the callback, not necessarily before the method returns.
 */
package com.selbero.azimov.services;

import com.urbanairship.UAirship;
import com.urbanairship.push.TagEditor;

import app.config.ConfigValues;
import app.info.ProductBase;
import app.push.PushComponents;

import java.util.HashSet;
import java.util.Set;

public class AirshipTagService extends AbstractAirshipTags {

    @Override
    public boolean isAirshipEnabled() {
        // Throws NullPointerException if no PushComponents is registered.
        return ProductBase.getInstance().getComponent(PushComponents.class)
                .getInboxConfig().isEnabled();
    }

    @Override
    public void addTag(String tag) {

        UAirship.shared(uAirship -> {
            TagEditor editor = uAirship.getPushManager().editTags();
            editor.addTag(tag);
            editor.apply();
        });
    }

    @Override
    public void removeTag(String tag) {
        UAirship.shared(uAirship -> {
            TagEditor editor = uAirship.getPushManager().editTags();
            editor.removeTag(tag);
            editor.apply();
        });
    }

    @Override
    public void setNamedUser(String namedUserId) {
        // The named user changes only when push and the named-user config flag are both on; a null
        // id, as sent by clearNamedUser, is passed straight to setId.
        if (isAirshipEnabled() && ConfigValues.urbanAirshipNamedUserEnabled()) {
            UAirship.shared(uAirship -> uAirship.getNamedUser().setId(namedUserId));
        }
    }

    @Override
    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();
        if (isAirshipEnabled()) {
            // Unlike the edit methods, this reads through the direct UAirship.shared() call and
            // returns the SDK's set; when push is disabled it returns an empty set.
            tags = UAirship.shared().getPushManager().getTags();
        }
        return tags;
    }

    @Override
    protected void setTags(Set<String> tags) {

        UAirship.shared(uAirship -> {
            TagEditor editor = uAirship.getPushManager().editTags();
            // Clearing and then adding in one editor before a single apply replaces the whole tag
            // set in one edit.
            editor.clear();
            editor.addTags(tags);
            editor.apply();
        });
    }

    @Override
    public void addTags(Set<String> tags) {
        UAirship.shared(uAirship -> {
            TagEditor editor = uAirship.getPushManager().editTags();
            editor.addTags(tags);
            editor.apply();
        });
    }

    @Override
    public void removeTags(Set<String> tags) {
        UAirship.shared(uAirship -> {
            TagEditor editor = uAirship.getPushManager().editTags();
            editor.removeTags(tags);
            editor.apply();
        });
    }

    @Override
    public void initialize() {

    }
}
