package com.selbero.azimov.ui.events;

/**
 * Posted when the live message or poll count of the open session changed on the server.
 */
public class LiveVotingChanged {
}
