/*
 * Empty marker interface: it declares no methods, constants or state.
 */
package com.selbero.azimov.fragments;

public interface Marker {
}
