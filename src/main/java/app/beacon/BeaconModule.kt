package app.beacon

import app.core.ValueTask
import app.info.AppInfoProvider
import app.info.ProductBase
import com.selbero.azimov.model.AppStorage

open class BeaconModule(
    private val product: ProductBase
) : ValueTask<BeaconComponent>() {

    /**
     * Set only in process; reading it before process runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updateUseCase: BeaconUpdateUseCase
    override fun process(component: BeaconComponent) {
        // Delegates are added before onChanged below, so they are registered before the manager
        // can be started.
        initBeaconDelegates(component.beaconManager)

        val appInfoProvider = product.getComponent(AppInfoProvider::class.java)
        updateUseCase = BeaconUpdateUseCase(component, appInfoProvider)
        // Applies the current state now rather than waiting for the first storage change.
        updateUseCase.onChanged()

        // Register for updates to AppStorage
        AppStorage.addListener(updateUseCase)
    }

    /**
     * Adds beacon delegates to the beacon manager. Does nothing by default.
     *
     * This method is provided as an override hook for subclasses to override
     * to provide their own delegates to the manager.
     *
     * @param beaconDelegateManager The beacon delegate manager
     */
    open fun initBeaconDelegates(beaconDelegateManager: TriggerManager) {

    }
}
