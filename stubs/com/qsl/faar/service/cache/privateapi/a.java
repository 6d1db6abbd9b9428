// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): the place cache (obfuscated).
package com.qsl.faar.service.cache.privateapi;

public class a {
}
