package app.beacon

import app.info.AppInfoProvider
import com.selbero.azimov.model.AppStorage

/**
 * Manages the global state of beacons.
 *
 * Listens to changes to AppStorage and will start and stop beacons based on the availability of the module.
 *
 * @param beaconComponent   Beacon component to use
 * @param appInfoProvider   App info provider to use.
 */
open class BeaconUpdateUseCase (
    private val beaconComponent: BeaconComponent,
    private val appInfoProvider: AppInfoProvider
) : AppStorage.Listener {

    /**
     * Runs on every storage change, so start or stop may be called repeatedly while the state is
     * unchanged.
     */
    override fun onChanged() {
        val beaconManager = beaconComponent.beaconManager

        if (beaconManager.isAvailable) {
            beaconManager.start()
            // Restored only after start, using the current session id.
            beaconComponent.beaconHelper.restore(appInfoProvider.info.eventCode)
        } else {
            beaconManager.stop()
        }
    }
}
