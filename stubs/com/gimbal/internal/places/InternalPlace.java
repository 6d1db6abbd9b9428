// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): a place as the SDK tracks it (ids, attributes, the current visit's times).
package com.gimbal.internal.places;

import java.util.List;

public class InternalPlace {
    private Long id;
    private String uuid;
    private String name;
    private String domain;
    private String visitID;
    private List<InternalAttribute> attributes;
    private long entryTimeMillis;
    private long exitTimeMillis;
    private boolean atAnyFence;

    public InternalPlace() {
    }

    public InternalPlace(Long id, String uuid, String name, List<InternalAttribute> attributes) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.attributes = attributes;
    }

    public Long getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getVisitID() {
        return visitID;
    }

    public void setVisitID(String visitID) {
        this.visitID = visitID;
    }

    public List<InternalAttribute> getAttributes() {
        return attributes;
    }

    public long getEntryTimeMillis() {
        return entryTimeMillis;
    }

    public void setEntryTimeMillis(long time) {
        this.entryTimeMillis = time;
    }

    public long getExitTimeMillis() {
        return exitTimeMillis;
    }

    public void setExitTimeMillis(long time) {
        this.exitTimeMillis = time;
    }

    public boolean isAtAnyFence() {
        return atAnyFence;
    }
}
