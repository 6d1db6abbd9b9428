/*
 * Opens the main activity directly on the terms route, with the event database prepared. It waits
 * until both drawer lists have items. It then binds every row of each adapter itself to read the
 * titles, and compares them, uppercased, with the sample event's order.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.util.NavigationBundles;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.drawer.holder.MenuViewHolder;
import app.proxy.ViewIds;

/**
 * The main activity's drawer lists the sample event's navigation: the pinned section's items in
 * the pinned list, the other section under its header in the main list.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    @Test
    public void drawerShowsTheEventsNavigationMenu() throws InterruptedException {
        // Loader.appInitiated is static and may be left set by an earlier test, so it is cleared
        // first.
        Loader.appInitiated = false;
        // A plain binder for the custom-tabs component lets the terms screen bind its service
        // under Robolectric, which has no browser.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.chrome", "CustomTabsService"), new Binder());
        assertTrue(DatabaseManager.prepareDatabase(RuntimeEnvironment.getApplication()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav("/terms_of_service").toAndroidUri());
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();

        RecyclerView items = main.findViewById(ViewIds.rv_menu_items);
        RecyclerView pinned = main.findViewById(ViewIds.rv_pinned_menu_items);
        // The lists fill in the background. Up to 50 rounds of 100 ms, on both the looper and the
        // wall clock, wait until both adapters report items.
        for (int i = 0; i < 50 && (items.getAdapter().getItemCount() == 0 || pinned.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList("MORE", "MY FAVOURITES", "ABOUT"), titles(items));
        assertEquals(Arrays.asList("SCHEDULE", "SPEAKERS", "ROOMS"), titles(pinned));
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter<MenuViewHolder> adapter = (RecyclerView.Adapter<MenuViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A holder is created for each position's view type, so header rows and item rows get
            // their own layouts; each is bound without being attached to the list.
            MenuViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // a header may show its title in capitals
            titles.add(String.valueOf(holder.getTitleView().getText()).toUpperCase());
        }
        return titles;
    }
}
