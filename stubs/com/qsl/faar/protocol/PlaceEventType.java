// Stand-in for the Gimbal place protocol (com.qsl.faar, not served): arrival (AT) or departure (LEFT).
package com.qsl.faar.protocol;

public enum PlaceEventType { AT, LEFT }
