/*
 * Declares an empty class in the schedule package with no members.
 */
package com.selbero.azimov.schedule;

public class Listener {}
