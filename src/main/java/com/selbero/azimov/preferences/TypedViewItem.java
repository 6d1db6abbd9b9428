/*
 * Has no members; its type parameter must be a View subtype.
 */
package com.selbero.azimov.preferences;

import android.view.View;

public interface TypedViewItem<T extends View> {
}
