/*
 * A FragmentNavigator fixed to an EmptyStateFragment and SyncRole.INDEPENDENT, with nothing added.
 */
package app.sync

import com.selbero.azimov.fragments.EmptyStateFragment
import com.selbero.azimov.navigation.FragmentNavigator
import com.selbero.azimov.enums.SyncRole

class RoleSyncWorker : FragmentNavigator(EmptyStateFragment(), SyncRole.INDEPENDENT)
