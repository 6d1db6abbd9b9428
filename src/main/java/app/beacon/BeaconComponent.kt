package app.beacon

import analytics.AnalyticsComponent
import app.core.ResultCallback
import app.info.ProductBase
import com.selbero.azimov.game.GameApi
import com.selbero.azimov.model.PreferenceStore
import com.selbero.azimov.services.AbstractAirshipTags

/**
 * Component that provides the beacon controller, manager, helper, message parser and dao factory.
 *
 * @property product The product for this component
 */
open class BeaconComponent(
    private val product: ProductBase
) : ResultCallback {

    // Beacon dependencies are created lazily on first access
    private val _beaconDAOFactory by lazy { BeaconManager() }

    /**
     * Built on first access and shared after that; Kotlin's default lazy is synchronized, so
     * concurrent first reads get the same instance.
     */
    private val _beaconHelper by lazy { TriggerTracker(PreferenceStore.getInstance()) }

    /**
     * Reads the open beaconHelper getter, so a subclass override is what the parser receives.
     */
    private val _beaconMessageParser by lazy { BeaconNotificationScheduler(beaconHelper) }

    /**
     * Pulls dependencies through the open getters, so overriding daoFactory, beaconHelper or
     * beaconMessageParser changes what the controller is built with.
     */
    private val _beaconController by lazy {
        DefaultBeaconController(
            daoFactory,
            beaconHelper,
            beaconMessageParser,
            product.navigation,
            product.getComponent(AbstractAirshipTags::class.java),
            GameApi.getInstance(),
            product.getComponent(AnalyticsComponent::class.java).eventTracker
        )
    }

    /**
     * Wraps beaconController through its open getter; the first access here also builds the
     * controller and its dependencies.
     */
    private val _beaconManager by lazy {
        DefaultBeaconDelegateManager(product.navigation, beaconController)
    }

    /**
     * Gets the beacon helper.
     */
    open val beaconHelper: TriggerTracker
        get() = _beaconHelper

    /**
     * Gets the beacon message parser.
     */
    open val beaconMessageParser: BeaconNotificationScheduler
        get() = _beaconMessageParser

    /**
     * Gets the beacon controller
     */
    open val beaconController: ActionListener
        get() = _beaconController

    /**
     * Gets the beacon dao factory
     */
    open val daoFactory: BeaconManager
        get() = _beaconDAOFactory

    /**
     * Gets the beacon manager
     */
    open val beaconManager: TriggerManager
        get() = _beaconManager

    /**
     * Intentionally empty.
     */
    override fun initialize() {
        // no-op
    }
}
