// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the named user id (sent nowhere).
package com.urbanairship.push;

public class NamedUser {
    /**
     * The id is not kept here, while the SDK stores it.
     */
    public void setId(String id) {
    }
}
