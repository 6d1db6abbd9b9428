// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): the inbox user's credentials; none without a server.
package com.urbanairship.richpush;

public class RichPushUser {
    private String id;
    private String password;

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
