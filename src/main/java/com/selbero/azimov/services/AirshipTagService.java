package com.selbero.azimov.services;

import com.urbanairship.UAirship;
import com.urbanairship.push.t;

import app.core.config.FeatureConfig;
import app.core.framework.registry.ComponentRegistry;
import app.core.push.AirshipComponent;

import java.util.HashSet;
import java.util.Set;

public class AirshipTagService extends AbstractAirshipTags {

    @Override
    public boolean isAirshipEnabled() {
        // Throws NullPointerException if no AirshipComponent is registered.
        return ComponentRegistry.getInstance().getComponent(AirshipComponent.class)
                .getInboxConfig().isEnabled();
    }

    @Override
    public void addTag(String tag) {

        // Each edit runs when UAirship is ready, so the tag may not be applied yet when this
        // method returns.
        UAirship.a(uAirship -> {
            t editor = uAirship.
                    q().i();
            editor.a(tag);
            editor.a();
        });
    }

    @Override
    public void removeTag(String tag) {
        UAirship.a(uAirship -> {
            t editor = uAirship.
                    q().i();
            editor.b(tag);
            editor.a();
        });
    }

    @Override
    public void setNamedUser(String namedUserId) {
        if (isAirshipEnabled() && FeatureConfig.isNamedUserEnabled()) {
            // Does nothing unless both the inbox and the named-user feature are enabled.
            UAirship.a(uAirship -> uAirship.o().b(namedUserId));
        }
    }

    @Override
    public Set<String> getTags() {
        Set<String> tags = new HashSet<>();
        if (isAirshipEnabled()) {
            // Returns an empty set while Airship is disabled, so callers see no tags.
            tags = UAirship.F().q().w();
        }
        return tags;
    }

    @Override
    protected void setTags(Set<String> tags) {

        UAirship.a(uAirship -> {
            t editor = uAirship.q().i();
            // Clears every tag before adding the given set, so this replaces the tags instead of
            // merging them.
            editor.b();
            editor.a(tags);
            editor.a();
        });
    }

    @Override
    public void addTags(Set<String> tags) {
        UAirship.a(uAirship -> {
            t editor = uAirship.q().i();
            editor.a(tags);
            editor.a();
        });
    }

    @Override
    public void removeTags(Set<String> tags) {
        UAirship.a(uAirship -> {
            t editor = uAirship.q().i();
            editor.b(tags);
            editor.a();
        });
    }

    @Override
    public void initialize() {

    }
}
