// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): in-app messaging switch; shows nothing.
package com.urbanairship.iam;

public class InAppMessageManager {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
