// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the named user id kept in memory.
package com.urbanairship.push;

public class NamedUser {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
