/*
 * Empty class with no fields, constructors or methods.
 */
package com.selbero.azimov.placeholders;

public class PlaceholderC {
}
