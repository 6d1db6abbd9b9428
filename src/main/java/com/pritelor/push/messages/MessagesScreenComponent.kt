/*
 * Describes the push inbox as a navigation screen. It gives its route title, a new
 * PushInboxFragment on each call, the standard tab row for the drawer, and a view model factory
 * over the inbox of the push component. initialize adds a second route for single messages, keyed
 * to the class of the fragment that the push module factory creates.
 */
package com.pritelor.push.messages

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.drawer.holder.MenuViewHolderFactory
import app.drawer.holder.TabViewHolder
import app.inbox.viewmodel.InboxViewModelFactory
import app.inbox.viewmodel.MessageTransformer
import app.info.ProductBase
import app.push.PushComponents
import app.screen.Screen
import com.pritelor.push.urbanairship.PushModuleFactory
import com.selbero.azimov.favorite2.Nav
import push.inbox.PushInboxFragment

/**
 * The push inbox screen ("/richpush"): its fragment, and the factory of its view model over the
 * push provider's inbox.
 */
open class MessagesScreenComponent : Screen {

    override fun getTitle(): String = "/richpush"

    override fun getFragment(): Fragment = PushInboxFragment()

    override fun getPresenter(): MenuViewHolderFactory = TabViewHolder.CREATOR

    /**
     * The component is looked up on every call, so ProductBase must be bootstrapped before this
     * runs. The method is open so that a subclass can supply another factory.
     */
    open fun getPushView(): ViewModelProvider.Factory =
        InboxViewModelFactory(ProductBase.getInstance().getComponent(PushComponents::class.java).inbox, MessageTransformer())

    /** A tapped row opens its message on the provider's message screen. */
    override fun initialize() {
        // A fragment is created here only to read its class name, and only that name is passed to
        // Nav.
        Nav.registerPath("/richpushmessage", PushModuleFactory().createFragment().javaClass.name)
    }
}
