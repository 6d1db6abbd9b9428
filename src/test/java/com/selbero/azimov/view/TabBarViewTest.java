/*
 * Puts a custom font into a MapTable, makes it the Settings2 table, and builds a TabBarView with
 * two tabs. It checks that the selected tab is bold in that font and disabled, that the other tab
 * is plain and enabled, and that a tap moves the selection and reports it.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabBarViewTest {

    @After
    public void closeSettings() {
        // Settings2.setTable is static, so the serif table is cleared after each test and later
        // tests do not read it.
        Settings2.setTable(null);
    }

    @Test
    public void aTappedTabIsSelectedInTheBoldOfTheCustomFont() {
        MapTable table = new MapTable();
        table.values.put("CONFIG_custom_font", "serif");
        Settings2.setTable(table);
        Context context = RuntimeEnvironment.getApplication();
        TabBarView bar = new TabBarView(context);
        final List<Integer> selected = new ArrayList<>();
        bar.setOnTabSelectedListener((tab, index) -> selected.add(index));
        // The third argument selects the first tab from the start.
        bar.addTab(7, "Day 1", true);
        bar.addTab(8, "Day 2", false);
        TextView first = (TextView) bar.getChildAt(0);
        TextView second = (TextView) bar.getChildAt(1);
        Typeface bold = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        assertSame(bold, first.getTypeface());

        second.performClick();

        // The listener receives 8, the value given to addTab, not the tab's position 1.
        assertEquals(Collections.singletonList(8), selected);
        assertFalse(second.isEnabled());
        // After the tap the selected tab is disabled and bold, and the first tab is enabled again
        // and back to plain serif.
        assertSame(bold, second.getTypeface());
        assertTrue(first.isEnabled());
        assertSame(Typeface.SERIF, first.getTypeface());
    }
}
