// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the account the SDK signs in with.
package com.gimbal.internal.rest.context;

public class AuthenticationProperties {
    private final String userName;
    private final String userPassword;

    public AuthenticationProperties(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
