/*
 * Empty class with no fields or methods.
 */
package com.selbero.azimov.favorite2;

public class Spacer {
}
