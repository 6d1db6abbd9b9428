package app.navmenu

import app.drawer.model.DrawerEntry
import app.drawer.model.DrawerMenuItem
import app.extensions.LogHelper
import app.info.ProductBase
import app.navigation.NavigationComponent
import app.navigation3.NavMenuItem
import app.navigation3.NavMenuSection
import app.navigation3.NavPresenter
import app.presenter.WeakViewPresenter
import com.selbero.azimov.favorite2.Nav
import f.a.f0.a
import f.a.h0.b
import f.a.h_2
import f.a.i0.f_2
import f.a.i0.g_2
import f.a.i0.i_2

/**
 * Presenter which takes care of building menu sections etc
 */
class NavMenuItemPresenter(
    private val component: NavigationComponent,
    private val selectedKey: Nav
) : WeakViewPresenter<NavMenuView>() {

    companion object {
        private const val TAG = "NavMenuItemPresenter"
    }

    /**
     * Maps each navigation emission to its menu items grouped by section
     */
    object GroupItemsExtractor
        : g_2<NavPresenter,
        h_2<b<NavMenuSection,
        h_2<NavMenuItem>>>> {
        // Each emission of the navigation source is turned into a fresh stream of sections paired
        // with their item streams.
        override fun apply(t: NavPresenter): h_2<b<NavMenuSection,
                h_2<NavMenuItem>>> = t.buildNavSections()
    }

    /**
     * Filter for the standard nav menu items, filtering out the pinned groups
     */
    object NonHeaderGroupFilter : i_2<b<NavMenuSection,
            h_2<NavMenuItem>>> {
        /**
         * A section with no header counts as non-pinned, so untitled groups go to the main list.
         */
        override fun a(t: b<NavMenuSection,
                h_2<NavMenuItem>>) = !(t.q()?.b() ?: false)
    }

    /**
     * Filter for the pinned menu items
     */
    object HeaderGroupFilter : i_2<b<NavMenuSection,
            h_2<NavMenuItem>>> {
        /**
         * Only sections whose header is present and reports true are pinned; a missing header
         * never is.
         */
        override fun a(t: b<NavMenuSection,
                h_2<NavMenuItem>>) = t.q()?.b() ?: false
    }

    // Hands each group's item stream on unchanged so it can be concatenated
    object PassThroughItems : g_2<h_2<NavMenuItem>,
            h_2<NavMenuItem>> {
        override fun apply(t: h_2<NavMenuItem>) = t
    }

    private val disposables = a()

    fun bind() {

        val nav = ProductBase.instance
            .getComponent(NavigationComponent::class.java).navigation

        // Only the latest navigation emission is kept when the consumer falls behind.
        val latest = nav.a(f.a.a.LATEST).e(GroupItemsExtractor).a()

        disposables.b(latest
            .b(f.a.p0.b.b())
            .a(f.a.e0.c.a.a())
            .a(
                f_2 {

                    // Inner subscriptions join the same container, so each new emission adds more
                    // without disposing the earlier ones; all are cleared only in detachView.
                    disposables.b(it.b(NonHeaderGroupFilter)
                        .a { group ->
                            // We will display nothing for folders without titles
                            group.q()?.let { header ->

                                toMenuItems(group)
                                    // And then insert the section separator in the beginning
                                    .e(component.menuItemViewFactory2.createSection(header))

                            } ?: h_2.o()
                        }
                        .l()
                        .b(f.a.p0.b.b())
                        .a(f.a.e0.c.a.a())
                        .a(
                            f_2(::showMainItems),
                            NavMenuLoadErrorLogger
                        )
                    )

                    // Pinned groups get no section separator, unlike the main list.
                    disposables.b(it.b(HeaderGroupFilter)
                        .a { group ->

                            toMenuItems(group)
                        }
                        .l()
                        .b(f.a.p0.b.b())
                        .a(f.a.e0.c.a.a())
                        .a(
                            f_2(::showPinnedItems),
                            NavMenuPinnedErrorLogger
                        )
                    )
                },

                NavMenuErrorLogger
            ))
    }

    override fun detachView() {
        super.detachView()
        // Disposes every subscription, outer and inner, so no further emission reaches a detached
        // view.
        disposables.a()
    }

    /**
     * Separate loggers only tell the three failure paths apart in the subscription code; all log
     * the same tag and message.
     */
    object NavMenuLoadErrorLogger : f_2<Throwable> {
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, e.message)
        }
    }

    object NavMenuPinnedErrorLogger : f_2<Throwable> {
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, e.message)
        }
    }

    object NavMenuErrorLogger : f_2<Throwable> {
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, e.message)
        }
    }

    // Flattens the group's item streams and turns each item into a menu entry
    private fun toMenuItems(group: b<NavMenuSection, h_2<NavMenuItem>>): h_2<DrawerEntry> {
        return group.a(PassThroughItems)
            .e { item ->
                component.menuItemViewFactory2.toMenuItem(item)
            }
    }

    private fun showMainItems(menuItems: List<DrawerEntry>) {
        // The view may already be gone; the result is then dropped silently.
        getView()?.showMain(menuItems, findSelectedIndex(menuItems))
    }

    private fun showPinnedItems(menuItems: List<DrawerEntry>) {
        getView()?.showPinned(menuItems, findSelectedIndex(menuItems))
    }

    /**
     * Only DrawerMenuItem entries can match; section separators are skipped. The first match wins,
     * and -1 means no entry matches selectedKey.
     */
    private fun findSelectedIndex(menuItems: List<DrawerEntry>): Int {
        for (i in menuItems.indices) {
            val item = menuItems[i]
            when (item) {
                is DrawerMenuItem -> {
                    if (item.nav == selectedKey) {
                        return i
                    }
                }
            }
        }
        return -1
    }
}
