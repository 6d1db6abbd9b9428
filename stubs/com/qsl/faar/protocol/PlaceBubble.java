// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): a region of places sent by the server.
package com.qsl.faar.protocol;

public class PlaceBubble {
}
