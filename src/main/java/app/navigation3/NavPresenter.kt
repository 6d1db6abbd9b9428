/*
 * Builds the navigation menu as reactive streams: items from the navigation data source, plus
 * debug-only entries, are filtered by the attendee's roles, numbered by their position in the
 * visible list, and grouped under their sections. buildNavSections runs that pipeline and returns
 * one grouped stream per section, keyed by the menu section and carrying that section's menu
 * items; getDefaultItem flattens the same output to pick a starting item. The source flows are
 * created lazily once per presenter and shared by every call, and the small Predicate and Function
 * objects below are the steps the pipelines plug in.
 */
package app.navigation3

import android.net.Uri
import app.attendee.sync.Role
import app.attendee.sync.RoleStore
import app.beacon.TriggerManager
import app.info.DebugSettings
import app.navigation2.NavigationDataSource
import app.navigation2.NavigationItem
import app.navigation2.NavigationRole
import app.navigation2.NavigationSection
import app.uri.UriQueryParams
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Maybe
import io.reactivex.flowables.GroupedFlowable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class NavPresenter(
    private val navigationStore: NavigationDataSource,
    private val roleStore: RoleStore,
    private val attendeeApi: AttendeeApi,
    private val prefs: DebugSettings,
    private val triggerManager: TriggerManager?
) {
    /**
     * Each observe call on the data source runs only on first access, so every pipeline this
     * presenter builds subscribes to the same three Flowable instances.
     */
    private val navRolesLazy = lazy { navigationStore.observeRoles() }
    private val navItemsLazy = lazy { navigationStore.observeItems() }
    private val navSectionsLazy = lazy { navigationStore.observeSections() }

    private val navRoles by navRolesLazy
    private val navItems by navItemsLazy
    private val navSections by navSectionsLazy

    /**
     * isDebugEnabled is read when compose applies the transformer, that is each time
     * buildNavSections assembles its chain, not on each subscription.
     */
    private fun debugItemsTransform(): (Flowable<NavigationItem>) -> Flowable<NavigationItem> {
        return {
            if (prefs.isDebugEnabled) {
                // The -1 in the second position of both debug items mirrors the Diagnostics
                // section id -1 appended by debugSectionsTransform.
                val items = mutableListOf(
                    NavigationItem(-1, -1, "", "Diagnostics", Uri.parse("/debug"))
                )

                if (triggerManager != null && triggerManager.isAvailable) {
                    items.add(
                        NavigationItem(
                            -2,
                            -1,
                            "",
                            "Beacon Diagnostics",
                            Uri.parse("/beacon_debug")
                        )
                    )
                } else {
                    items.add(
                        NavigationItem(
                            -2,
                            -1,
                            "",
                            "Beacon Status",
                            Uri.parse("/beacon_debug_status")
                        )
                    )
                }

                // concatWith emits the debug items only after the store's item stream completes,
                // so they end up last in the indexed list.
                it.concatWith(Flowable.fromIterable(items))
            } else {
                it
            }
        }
    }

    private fun debugSectionsTransform(): (Flowable<NavigationSection>) -> Flowable<NavigationSection> {
        return {
            if (prefs.isDebugEnabled) {
                it.concatWith(Flowable.just(NavigationSection(-1, "Diagnostics")))
            } else
                it
        }
    }

    fun buildNavSections(): Flowable<GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>> {
        val roles = roleStore.getRoles()
        // Visible items are collected into one list, so indexes count across all sections: visible
        // items A (section 1), B (section 2), C (section 1) become (0,A), (1,B), (2,C), and the
        // later groupBy gives section 1 the pairs with indexes 0 and 2. cache lets each section's
        // filter below replay these groups without rerunning the store queries.
        val itemsBySection = navItemsFlow
            .compose(debugItemsTransform())
            .groupBy(ItemIdentity, Function<NavigationItem, Flowable<NavigationRole>> { (itemId) ->
                navRolesFlow.filter(ItemIdFilter(itemId))
            })
            .compose { groupItemsByRole(it, roles) }
            .toList()
            .toFlowable()
            .flatMap { toIndexedFlowable(it) }
            .groupBy(IndexToItemMapper)
            .cache()

        return navSectionsFlow.compose(debugSectionsTransform())
            .concatMap { section ->
                val menuSection = buildSection(section)
                // Only groups whose section-id key equals this section's id pass, so a section
                // with no visible items yields no group and items whose section id matches no
                // section are never emitted; each output group is keyed by the same menuSection.
                itemsBySection.filter(SectionIndexFilter(section))
                    .groupBy({ menuSection }, { group ->
                        group.map { (index, item) ->
                            buildNavItem(item, index)
                        }
                    })
            }
    }

    /**
     * Finds the first navigation item with a default selection, or the first item otherwise.
     */
    fun getDefaultItem(): Maybe<NavMenuItem> {
        // Flattens sections in source order into one item stream; cache keeps the fallback below
        // from resubscribing the whole pipeline.
        val itemsInSections = buildNavSections()
            .concatMap(GroupIdentity)
            .concatMap(ItemsIdentity)
            .cache()

        // Without any item carrying the default_selection parameter the first item overall is
        // used; with no items at all the Maybe completes empty.
        return itemsInSections.filter(DefaultSelectionFilter).firstElement().switchIfEmpty(
            itemsInSections.firstElement()
        )
    }

    private object DefaultSelectionFilter : Predicate<NavMenuItem> {
        override fun test(item: NavMenuItem): Boolean {
            // Only the presence of the parameter matters, not its value.
            return UriQueryParams.getQueryParameter(
                item.uri, "default_selection"
            ) != null
        }
    }

    private object GroupIdentity :
        Function<GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>, GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>> {
        override fun apply(it: GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>) = it
    }

    private object ItemsIdentity :
        Function<Flowable<NavMenuItem>, Flowable<NavMenuItem>> {
        override fun apply(it: Flowable<NavMenuItem>) = it
    }

    private inner class SectionIndexFilter(private val section: NavigationSection) :
        Predicate<GroupedFlowable<Int, Pair<Int, NavigationItem>>> {
        override fun test(it: GroupedFlowable<Int, Pair<Int, NavigationItem>>) = it.key == section.id
    }

    /**
     * Passes the isEmpty result only when it is true, so the fallback never emits an item that has
     * navigation roles.
     */
    private object IsTrue : Predicate<Boolean> {
        override fun test(it: Boolean) = it
    }

    private object IndexToItemMapper :
        Function<Pair<Int, NavigationItem>, Int> {
        override fun apply(pair: Pair<Int, NavigationItem>) = pair.second.sectionId
    }

    /**
     * Emits each item paired with its list position, then completes; it ignores downstream demand,
     * which is why toIndexedFlowable uses the BUFFER strategy.
     */
    private class IndexedSource(private val list: List<NavigationItem>) :
        FlowableOnSubscribe<Pair<Int, NavigationItem>> {
        override fun subscribe(source: FlowableEmitter<Pair<Int, NavigationItem>>) {
            for (i in list.indices) {
                source.onNext(
                    Pair(i, list[i])
                )
            }
            source.onComplete()
        }
    }

    private class ConstantMapper(private val item: NavigationItem) :
        Function<Boolean, NavigationItem> {
        override fun apply(it: Boolean) = item
    }

    private inner class ItemRoleMapper(
        private val item: NavigationItem,
        private val roles: Flowable<Role>
    ) : Function<NavigationRole, Flowable<NavigationItem>> {
        /**
         * Role ids are compared as strings, hence the toString on roleId; firstElement makes each
         * navigation role yield the item at most once.
         */
        override fun apply(navRole: NavigationRole): Flowable<NavigationItem> {
            return roles.filter {
                it.id == navRole.roleId.toString()
            }.firstElement().toFlowable().map {
                item
            }
        }
    }

    private inner class RoleFilter : Predicate<NavigationRole> {
        /**
         * The role itself is not inspected: every navigation role passes when an attendee is
         * logged in and none pass otherwise, so items that have roles stay hidden while logged
         * out.
         */
        override fun test(it: NavigationRole) = attendeeApi.hasAttendeeLogin()
    }

    private object RolesIdentity :
        Function<Flowable<NavigationRole>, Flowable<NavigationRole>> {
        override fun apply(roles: Flowable<NavigationRole>): Flowable<NavigationRole> = roles
    }

    private object ItemIdentity :
        Function<NavigationItem, NavigationItem> {
        override fun apply(it: NavigationItem): NavigationItem = it
    }

    private inner class ItemIdFilter(private val itemId: Int) : Predicate<NavigationRole> {
        override fun test(role: NavigationRole) = role.navigationItemId == itemId
    }

    // Emits the item if the logged-in attendee holds one of its roles, or if it has no roles at all.
    private inner class GroupToSection(private val roles: Flowable<Role>) :
        Function<GroupedFlowable<NavigationItem, Flowable<NavigationRole>>, Flowable<NavigationItem>> {
        override fun apply(
            groupedFlowable: GroupedFlowable<NavigationItem, Flowable<NavigationRole>>
        ): Flowable<NavigationItem> {
            val item = groupedFlowable.key ?: return Flowable.empty()
            // cache is needed because navRoles is subscribed twice, once for the role check and
            // once for isEmpty in the fallback.
            val navRoles = groupedFlowable
                .flatMap(RolesIdentity)
                .cache()
            // The outer firstElement limits the item to a single emission even when several of its
            // roles match.
            return navRoles.filter(RoleFilter()).flatMap(ItemRoleMapper(item, roles)).firstElement()
                .toFlowable()
                .switchIfEmpty(navRoles.isEmpty().toFlowable().filter(IsTrue).map(ConstantMapper(item)))
        }
    }

    private fun groupItemsByRole(
        items:
        Flowable<GroupedFlowable<NavigationItem, Flowable<NavigationRole>>>,
        roles: Flowable<Role>
    ): Flowable<NavigationItem> {
        return items.concatMap(GroupToSection(roles))
    }

    private fun toIndexedFlowable(
        list: List<NavigationItem>
    ): Flowable<Pair<Int, NavigationItem>> {
        return Flowable.create(IndexedSource(list), BackpressureStrategy.BUFFER)
    }

    private val navRolesFlow: Flowable<NavigationRole>
        get() = navRoles

    private val navItemsFlow: Flowable<NavigationItem>
        get() = navItems

    private val navSectionsFlow: Flowable<NavigationSection>
        get() = navSections

    private fun buildNavItem(item: NavigationItem, index: Int): NavMenuItem {
        // Example: a linkUri of /schedule with title Agenda becomes /schedule?title=Agenda, while
        // a linkUri that already has a non-empty title parameter is kept unchanged.
        val builder = item.linkUri.buildUpon()
        val titleParam = item.linkUri.getQueryParameter("title")
        if (titleParam.isNullOrEmpty()) {
            builder.appendQueryParameter("title", item.title)
        }

        // index is the item's position in the whole visible list, not within its section.
        return NavMenuItem(
            item.itemId,
            item.icon,
            item.title,
            builder.build(),
            item.options,
            index
        )
    }

    private fun buildSection(section: NavigationSection) = NavMenuSection(
        section.id,
        section.title,
        section.pinned
    )

    companion object {

    }
}
