package com.selbero.azimov.util;

/**
 * Display rule for a deep map type; the values are not retained
 */
public class TypeRule{

	/**
	 * The arguments are accepted and discarded.
	 */
	public TypeRule(int subtype, int global, int min){
	}
}
