/*
 * Generic interface bounded to Fragment types that declares no methods.
 */
package com.selbero.azimov.navigation;

import androidx.fragment.app.Fragment;

public interface FragmentProvider<T extends Fragment> {

}
