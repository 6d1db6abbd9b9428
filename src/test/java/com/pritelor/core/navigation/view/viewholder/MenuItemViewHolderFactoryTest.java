/*
 * Checks how drawer entries are matched to rows and how menu items are built from nav data. The
 * first test registers a custom row factory for the /surveys path. It then asks the row factory
 * for a view type per entry, creates rows of those types and binds them. The second test checks
 * that a menu item splits its link into path and query and reads its options text as JSON,
 * treating text that is not JSON as no options.
 */
package com.pritelor.core.navigation.view.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pritelor.core.navigation.view.item.MenuItemViewFactory;
import com.selbero.azimov.favorite2.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.drawer.holder.MenuViewHolder;
import app.drawer.holder.MenuViewHolderFactory;
import app.drawer.holder.TabViewHolder;
import app.drawer.model.DrawerEntry;
import app.navigation3.NavMenuItem;
import app.navigation3.NavMenuSection;
import app.navmenu.MenuTheme;

/**
 * The drawer's rows: a section gets the header row, an item of a screen that registered its own row
 * factory gets that row, any other item the standard row.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuItemViewHolderFactoryTest {

    /**
     * Builds drawer entries from nav sections and items; shared by both tests.
     */
    private final MenuItemViewFactory entries = new MenuItemViewFactory();
    /**
     * A parent for the created rows; only its context matters here.
     */
    private final ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

    @Test
    public void eachEntryGetsTheRowOfItsKind() {
        MenuItemViewHolderFactory rows = new MenuItemViewHolderFactory();
        // The one holder the custom factory hands out, so assertSame can tell it apart from a
        // standard row of the same class.
        MenuViewHolder surveysRow = new TabViewHolder(new View(parent.getContext()));
        // Registered under the path before any view type is asked for, so the /surveys item can be
        // matched to it.
        rows.register("/surveys", new MenuViewHolderFactory() {
            @Override
            public MenuViewHolder createViewHolder(LayoutInflater inflater, ViewGroup p) {
                return surveysRow;
            }
        });

        DrawerEntry section = entries.createSection(new NavMenuSection(1, "Program", false));
        DrawerEntry surveys = entries.toMenuItem(new NavMenuItem(2, "", "Surveys", Uri.parse("/surveys"), "", 0));
        DrawerEntry schedule = entries.toMenuItem(new NavMenuItem(3, "", "Schedule", Uri.parse("/schedule"), "", 1));

        // The view type found for the /surveys item must lead back to the registered factory's
        // holder.
        assertSame(surveysRow, rows.createViewHolder(parent, rows.getItemViewType(surveys)));
        MenuViewHolder standard = rows.createViewHolder(parent, rows.getItemViewType(schedule));
        assertTrue(standard instanceof TabViewHolder);
        // A section and a plain item must get different view types, so the header row is never
        // used for an item.
        assertNotEquals(rows.getItemViewType(section), rows.getItemViewType(schedule));

        MenuTheme theme = new MenuTheme(parent.getContext());
        // Binding sets the title view from the entry's title.
        standard.bind(schedule, theme);
        assertEquals("Schedule", ((TextView) standard.getTitleView()).getText().toString());
        MenuViewHolder header = rows.createViewHolder(parent, rows.getItemViewType(section));
        header.bind(section, theme);
        // The expected text follows the theme's uppercase setting: "Program" becomes "PROGRAM"
        // when the setting is on.
        assertEquals(theme.getHeaderTextUppercase() ? "PROGRAM" : "Program", header.getTitleView().getText().toString());
    }

    @Test
    public void menuItemKeepsTheLinksQueryAndOptions() {
        // The link "/map?id=4" must split into path "/map" and query "id=4", and the options text
        // is a JSON object with pinned set to true.
        DrawerEntry item = entries.toMenuItem(new NavMenuItem(7, "icon_map", "Map",
                Uri.parse("/map?id=4"), "{\"pinned\":true}", 0));
        app.drawer.model.DrawerMenuItem menuItem = (app.drawer.model.DrawerMenuItem) item;
        assertEquals("/map", menuItem.getNav().getPath());
        assertEquals("id=4", menuItem.getQuery());
        assertTrue(menuItem.getOptions().optBoolean("pinned"));
        // options that are no JSON object count as none
        app.drawer.model.DrawerMenuItem broken = (app.drawer.model.DrawerMenuItem) entries.toMenuItem(
                new NavMenuItem(8, "", "Info", Uri.parse("/about"), "not json", 1));
        // Text that is not valid JSON gives an empty options object of length 0, not null.
        assertEquals(0, broken.getOptions().length());
    }
}
