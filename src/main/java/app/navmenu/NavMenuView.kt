/*
 * Sets up the drawer's two RecyclerViews, main and pinned, and shows the lists the presenter
 * delivers. Each recycler gets its own ThemedMenuAdapter over one shared MenuTheme and a vertical
 * LinearLayoutManager with item prefetch on. Both recyclers are looked up in leftDrawer at
 * construction, and a missing id throws. When the theme has a divider, both lists are decorated
 * with it, and the pinned list also gets its own background drawable.
 */
package app.navmenu

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drawer.model.DrawerEntry
import mvp.MvpView
import app.navigation.NavigationComponent
import com.selbero.azimov.ColorResources
import app.proxy.ViewIds
import com.selbero.azimov.model.ThemeManager

/**
 * Nav menu [View] for a nav drawer
 */
class NavMenuView(
    component: NavigationComponent,
    activity: Activity,
    leftDrawer: ViewGroup
) : MvpView {

    private val mainAdapter: ThemedMenuAdapter
    private val pinnedAdapter: ThemedMenuAdapter
    private val mainRecycler: RecyclerView = leftDrawer.findViewById<RecyclerView>(ViewIds.rv_menu_items)!!
    private val pinnedRecycler: RecyclerView = leftDrawer.findViewById<RecyclerView>(ViewIds.rv_pinned_menu_items)!!

    init {
        // This one theme instance is shared by both adapters, so both lists bind with the same
        // colours and sizes.
        val theme = component.createMenuItemView(activity)
        mainAdapter = ThemedMenuAdapter(theme, component.menuItemViewHolderFactory)
        pinnedAdapter = ThemedMenuAdapter(theme, component.menuItemViewHolderFactory)

        mainRecycler.adapter = mainAdapter
        val mainLayoutManager = LinearLayoutManager(activity).also {
            it.isItemPrefetchEnabled = true
        }
        mainRecycler.layoutManager = mainLayoutManager

        pinnedRecycler.adapter = pinnedAdapter
        val pinnedLayoutManager = LinearLayoutManager(activity).also {
            it.isItemPrefetchEnabled = true
        }
        pinnedRecycler.layoutManager = pinnedLayoutManager

        // Each recycler needs its own decoration instance, though both draw the same divider
        // drawable.
        theme.divider?.let { divider ->
            val mainItemDecoration = DividerItemDecoration(
                activity,
                mainLayoutManager.orientation
            )
            val pinnedItemDecoration = DividerItemDecoration(
                activity,
                pinnedLayoutManager.orientation
            )
            mainItemDecoration.setDrawable(divider)
            pinnedItemDecoration.setDrawable(divider)
            mainRecycler.addItemDecoration(mainItemDecoration)
            pinnedRecycler.addItemDecoration(pinnedItemDecoration)
        }

        pinnedRecycler.background = ThemeManager.DrawableBuilder.create(activity)
            .apply { withResource(ColorResources.menudrawer_pinned_bg) }
            .build()
    }

    fun release() {
    }

    fun showMain(items: List<DrawerEntry>, index: Int) {
        // The selection must be set before setItems, because setItems calls notifyDataSetChanged
        // and the rebind that follows reads the selection.
        mainAdapter.setSelectedPosition(index)
        mainAdapter.setItems(items)
        mainRecycler.scrollToPosition(index)
    }

    fun showPinned(items: List<DrawerEntry>, index: Int) {
        // Same ordering as showMain: selection first, then items, so the rebound rows see the new
        // selection.
        pinnedAdapter.setSelectedPosition(index)
        pinnedAdapter.setItems(items)
        pinnedRecycler.scrollToPosition(index)
    }
}
