/*
 * Compares a favorite status with a data item, yielding an int.
 */
package com.selbero.azimov.preferences;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.FavoriteStatus;

public interface ItemComparator {

	int compare(FavoriteStatus status, DataObject item);

}
