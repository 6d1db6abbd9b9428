/*
 * Turns each emission of the navigation use case into two lists of drawer entries and pushes them
 * to the attached NavMenuView: unpinned sections go to the main list, pinned sections to the
 * pinned list. bind() subscribes to the use case, which it looks up from ProductBase's
 * NavigationComponent; the constructor's component supplies only the menuItemViewFactory. For each
 * emission the sections are split by their pinned flag, flattened in order on the io scheduler and
 * delivered on the main thread, together with the index of the entry whose nav equals selectedKey.
 * Every subscription goes into one CompositeDisposable that detachView clears. Results that arrive
 * while no view is attached are dropped.
 */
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
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.flowables.GroupedFlowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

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
        : Function<NavPresenter,
        Flowable<GroupedFlowable<NavMenuSection,
        Flowable<NavMenuItem>>>> {
        override fun apply(t: NavPresenter): Flowable<GroupedFlowable<NavMenuSection,
                Flowable<NavMenuItem>>> = t.buildNavSections()
    }

    /**
     * Filter for the standard nav menu items, filtering out the pinned groups
     */
    object NonHeaderGroupFilter : Predicate<GroupedFlowable<NavMenuSection,
            Flowable<NavMenuItem>>> {
        /**
         * A section with a null key counts as not pinned and passes this filter; the main pipeline
         * then emits nothing for it, not even a separator.
         */
        override fun test(t: GroupedFlowable<NavMenuSection,
                Flowable<NavMenuItem>>) = !(t.key?.pinned ?: false)
    }

    /**
     * Filter for the pinned menu items
     */
    object HeaderGroupFilter : Predicate<GroupedFlowable<NavMenuSection,
            Flowable<NavMenuItem>>> {
        /**
         * Only sections whose key is non-null and marked pinned pass; unlike the main list, they
         * get no section separator.
         */
        override fun test(t: GroupedFlowable<NavMenuSection,
                Flowable<NavMenuItem>>) = t.key?.pinned ?: false
    }

    // Hands each group's item stream on unchanged so it can be concatenated
    object PassThroughItems : Function<Flowable<NavMenuItem>,
            Flowable<NavMenuItem>> {
        override fun apply(t: Flowable<NavMenuItem>) = t
    }

    /**
     * Holds the outer subscription plus two inner subscriptions added for every emission, all kept
     * until detachView clears them; the container still accepts new subscriptions after clear().
     */
    private val disposables = CompositeDisposable()

    fun bind() {

        val nav = ProductBase.getInstance()
            .getComponent(NavigationComponent::class.java).navigationUseCase

        // LATEST keeps only the newest pending navigation value when downstream is slow; map then
        // turns each value into its stream of section groups.
        val latest = nav.toFlowable(BackpressureStrategy.LATEST).map(GroupItemsExtractor).onBackpressureLatest()

        disposables.add(latest
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {

                    // concatMap keeps the section order, so each section's separator and items are
                    // emitted before the next section starts. toList emits one list only after
                    // every section completes, so the view receives nothing until the whole
                    // section stream finishes.
                    disposables.add(it.filter(NonHeaderGroupFilter)
                        .concatMap { group ->
                            // We will display nothing for folders without titles
                            group.key?.let { header ->

                                toMenuItems(group)
                                    // And then insert the section separator in the beginning
                                    .startWith(component.menuItemViewFactory.createSection(header))

                            } ?: Flowable.empty()
                        }
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer(::showMainItems),
                            NavMenuLoadErrorLogger
                        )
                    )

                    // Same flatten-and-collect path as the main list, but pinned entries are
                    // emitted without any section separator.
                    disposables.add(it.filter(HeaderGroupFilter)
                        .concatMap { group ->

                            toMenuItems(group)
                        }
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            Consumer(::showPinnedItems),
                            NavMenuPinnedErrorLogger
                        )
                    )
                },

                NavMenuErrorLogger
            ))
    }

    override fun detachView() {
        super.detachView()
        // Disposes every outer and inner subscription, so no further lists are pushed toward a
        // view after this point.
        disposables.clear()
    }

    object NavMenuLoadErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, e.message)
        }
    }

    object NavMenuPinnedErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, e.message)
        }
    }

    object NavMenuErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, e.message)
        }
    }

    // Flattens the group's item streams and turns each item into a menu entry
    private fun toMenuItems(group: GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>): Flowable<DrawerEntry> {
        // Each group emits inner item streams; concatMap subscribes to them one at a time, so
        // items keep their order within the section.
        return group.concatMap(PassThroughItems)
            .map { item ->
                component.menuItemViewFactory.toMenuItem(item)
            }
    }

    private fun showMainItems(menuItems: List<DrawerEntry>) {
        getView()?.showMain(menuItems, findSelectedIndex(menuItems))
    }

    private fun showPinnedItems(menuItems: List<DrawerEntry>) {
        getView()?.showPinned(menuItems, findSelectedIndex(menuItems))
    }

    /**
     * Returns the first position holding a DrawerMenuItem whose nav equals selectedKey; other
     * DrawerEntry types never match. For example, [separator, itemA, itemB] with itemB selected
     * gives 2.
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
        // -1 means no match, and NavMenuView passes it unchanged to setSelectedPosition and
        // scrollToPosition.
        return -1
    }
}
