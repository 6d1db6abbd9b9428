/*
 * Describes the Contact Me feature to the surrounding product through its name, version, one app
 * component, one screen component and one query handler. The app component pairs
 * ContactMeComponentImpl with a binder that supplies the service factory. The screen component
 * maps the feature view to ContactMeFeature. Both component arrays are built lazily on first
 * access and then reused.
 */
package app.resources

import android.content.Context
import android.database.Cursor
import app.contactme.service.ContactMeService
import app.contactme.ui.ContactMeFeature
import app.contactme.ui.ContactMeSection
import app.contactme.ui.ContactMeScreenComponent as ContactMeView
import app.core.ComponentBundle
import app.core.ProductDefinition
import app.core.ResultCallback
import app.info.ProductBase
import app.screen.Screen
import com.selbero.azimov.preferences.FragmentHost as DetailsView
import com.selbero.azimov.R
import com.selbero.azimov.preferences.ListSection
import com.selbero.azimov.model.DataObject

/**
 * The module for Contact me feature
 *
 * @param context The Android [Context] for string resources for version
 * @param product The [ProductBase] object
 * @param contactMeServiceProvider The provider for [ContactMeService]
 */
class ContactMeModule(
    context: Context,
    product: ProductBase,
    contactMeServiceProvider: () -> ContactMeService
) : ProductDefinition {

    override val name: String = "contact_me"

    /**
     * Read once at construction from the com.selbero.azimov string resources, not the app's own
     * ones.
     */
    override val version: String = context.getString(R.string.contact_me_version)

    private val _appComponents by lazy {
        arrayOf<ComponentBundle<out ResultCallback>>(
            ComponentBundle(
                ContactMeComponent::class,
                ContactMeComponentImpl(product),
                ContactMeComponentBinder(contactMeServiceProvider)
            )
        )
    }

    private val _screenComponents by lazy {
        arrayOf<ComponentBundle<out Screen>>(
            ComponentBundle(ContactMeView::class, ContactMeFeature(product))
        )
    }

    override val screenComponents: Array<ComponentBundle<out Screen>>
        get() = _screenComponents

    override val appComponents: Array<ComponentBundle<out ResultCallback>>
        get() = _appComponents

    /**
     * Builds a new map on each read; the contact_request key maps to the ContactMeSection
     * constructor, used as the handler.
     */
    override val queryHandlers: Map<String, (Cursor, DetailsView, DataObject) -> ListSection>
        get() = mapOf(
            "contact_request" to ::ContactMeSection
        )
}
