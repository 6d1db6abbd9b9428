// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK's stored state (obfuscated): api key, feature switches, registration, push, advertising id.
package com.gimbal.internal.persistance;

import com.gimbal.internal.protocol.AdvertisingIdentifierInfo;
import com.gimbal.internal.protocol.PushProperties;
import com.gimbal.internal.protocol.RegistrationProperties;

public class e_2 extends Preferences {
    /** Place state aggregation permission. */
    public boolean d() {
        return flag("Place_State_Aggregate_Permission", false);
    }

    public String j() {
        return getApiKey();
    }

    public boolean l() {
        RegistrationProperties registration = m();
        return registration != null && registration.registered();
    }

    public RegistrationProperties m() {
        return (RegistrationProperties) get("Registration_Properties");
    }

    public PushProperties r() {
        return (PushProperties) get("Push_Properties");
    }

    public boolean u() {
        return flag("Places_Enabled", false);
    }

    public boolean v() {
        return flag("Established_Locations_Enabled", false);
    }

    public boolean w() {
        return flag("Communicate_Enabled", false);
    }

    public AdvertisingIdentifierInfo y() {
        return (AdvertisingIdentifierInfo) get("Advertising_Identifier");
    }

    public boolean z() {
        return flag("Push_Enabled", false);
    }
}
