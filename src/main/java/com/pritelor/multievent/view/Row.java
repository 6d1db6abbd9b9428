/*
 * Marker interface with no methods; header and event view models are returned as rows.
 */
package com.pritelor.multievent.view;

public interface Row {}
