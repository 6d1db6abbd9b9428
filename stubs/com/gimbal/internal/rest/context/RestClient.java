// Stand-in for the Gimbal Android SDK (internal, obfuscated names kept as the callers use them): the SDK's REST client; this stand-in sends nothing.
package com.gimbal.internal.rest.context;

public class RestClient {
}
