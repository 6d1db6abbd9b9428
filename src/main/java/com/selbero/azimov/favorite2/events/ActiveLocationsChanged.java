package com.selbero.azimov.favorite2.events;

/**
 * Posted on the event bus when the venues in beacon range change, so that the around-me views
 * reload them.
 */
public class ActiveLocationsChanged {
}
