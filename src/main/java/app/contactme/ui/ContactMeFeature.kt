/*
 * Describes the contact-request screen to the app's screen system. It provides a title string,
 * which callers use as the navigation target, a new fragment per request and the tab-style menu
 * holder.
 */
package app.contactme.ui

import androidx.fragment.app.Fragment
import app.resources.ContactMeComponent as ContactMeAppComponent
import app.info.ProductBase as Product
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder

class ContactMeFeature(
    private val product: Product
) : ContactMeScreenComponent {
    /**
     * Resolved from the product only on first access, not at construction.
     */
    private val appComponent by lazy {
        product.getComponent(ContactMeAppComponent::class.java)
    }

    override fun getTitle(): String {
        return "/contact_request"
    }

    /**
     * Each call builds a new fragment, so no form state is shared between screens.
     */
    override fun getFragment(): Fragment {
        return ContactMeFragment()
    }

    override fun getPresenter(): MenuViewHolderFactory {
        return TabViewHolder.CREATOR
    }

    override fun initialize() {
    }
}
