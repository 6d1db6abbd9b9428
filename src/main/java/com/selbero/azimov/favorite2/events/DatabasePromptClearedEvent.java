package com.selbero.azimov.favorite2.events;

/**
 * Posted on the event bus when a database download starts, so that a shown download prompt
 * can be cleared.
 */
public class DatabasePromptClearedEvent {
}
