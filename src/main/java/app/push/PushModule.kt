/*
 * Declares the push module: its name "Push", a version read once from the product_version string
 * resource when the module is built, app components keyed by class (push components and device
 * tags) and the messages screen component.
 */
package app.push

import android.content.Context
import app.core.ComponentBundle
import app.core.ProductDefinition
import app.core.ResultCallback
import app.info.ProductBase
import app.screen.Screen
import com.pritelor.push.messages.MessagesScreenComponent
import com.selbero.azimov.R
import com.selbero.azimov.services.AbstractAirshipTags
import com.selbero.azimov.services.AirshipTagService
import com.pritelor.push.urbanairship.PushModule as AirshipPushModule

/**
 * The push module every product registers beside the core one: the push components (Urban
 * Airship), the device tags and the push inbox screen.
 */
class PushModule(context: Context, product: ProductBase) : ProductDefinition {
    override val name = "Push"

    /**
     * Push ships with the product, so it carries the product's version.
     */
    override val version: String = context.getString(R.string.product_version)

    /**
     * by lazy builds the array on first read, in Kotlin's default synchronized mode. Every later
     * read returns the same array, with the same AirshipPushModule and AirshipTagService
     * instances.
     */
    private val _appComponents: Array<ComponentBundle<out ResultCallback>> by lazy {
        arrayOf<ComponentBundle<out ResultCallback>>(
            ComponentBundle(PushComponents::class, AirshipPushModule()),
            ComponentBundle(AbstractAirshipTags::class, AirshipTagService())
        )
    }

    /**
     * Built lazily in the same way, so one MessagesScreenComponent serves every read.
     */
    private val _screenComponents: Array<ComponentBundle<out Screen>> by lazy {
        arrayOf<ComponentBundle<out Screen>>(
            ComponentBundle(MessagesScreenComponent::class, MessagesScreenComponent())
        )
    }

    override val appComponents: Array<ComponentBundle<out ResultCallback>>?
        get() = _appComponents

    override val screenComponents: Array<ComponentBundle<out Screen>>?
        get() = _screenComponents
}
