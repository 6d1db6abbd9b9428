/*
 * Declares a class with no fields whose only constructor takes a BeaconAction.
 */
package com.selbero.azimov.schedule;

import app.beacon.BeaconAction;

public class ItemView {

    public ItemView(BeaconAction action) {}

}
