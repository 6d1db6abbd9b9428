/*
 * Builds TabConfig from JSON arrays of tab objects and checks both parsing and type filtering. The
 * first test shows which entries survive, how the comma-separated type string is split and
 * trimmed, which fields are optional, and that lookup by name ignores case. The second test shows
 * that a filter keeps tabs whose types all appear in the filter, plus tabs with no type. It also
 * shows what indexed access returns when the index goes past the filtered tabs.
 */
package com.selbero.azimov.tabconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabConfigTest {

    /**
     * Wraps the text in a JSONArray; malformed JSON throws before TabConfig sees it.
     */
    private static TabConfig parse(String json) throws Exception {
        return new TabConfig(new JSONArray(json));
    }

    @Test
    public void parsesTabsInOrderAndDropsBrokenEntries() throws Exception {
        // The venue object has no tab_name and 5 is not an object, so both are expected to be
        // dropped, leaving Sessions at index 0 and Notes at index 1.
        TabConfig config = parse("[{\"tab_name\":\"Sessions\",\"type\":\"session, track\",\"max_degree\":2},"
                + "{\"type\":\"venue\"}, 5,"
                + "{\"tab_name\":\"Notes\",\"empty_view_title\":\"Nothing yet\"}]");

        assertArrayEquals(new String[]{"Sessions", "Notes"}, config.getTabNames());
        TabConfig.Tab sessions = config.getTab(0);
        // "session, track" is split on the comma and the space after it is trimmed away.
        assertArrayEquals(new String[]{"session", "track"}, sessions.getTypes());
        assertEquals(2, sessions.getMaxDegree());
        // A tab without empty_view_title gives null rather than an empty string.
        assertNull(sessions.getEmptyViewTitle());
        assertEquals("Nothing yet", config.getTab(1).getEmptyViewTitle());
        // Lower-case "notes" finds Notes at index 1, so the name match ignores case; an unknown
        // name gives -1.
        assertEquals(1, config.indexOfTab("notes"));
        assertEquals(-1, config.indexOfTab("Friends"));
    }

    @Test
    public void typeFilterKeepsTabsWhoseTypesAllMatch() throws Exception {
        TabConfig config = parse("[{\"tab_name\":\"Sessions\",\"type\":\"session\"},"
                + "{\"tab_name\":\"Venues\",\"type\":\"venue\"},"
                + "{\"tab_name\":\"Mixed\",\"type\":\"session,venue\"},"
                + "{\"tab_name\":\"Any\"}]");
        // Sessions matches, Venues and Mixed both carry venue and are dropped, and Any has no type
        // and is kept, which gives the count of 2 below.
        String[] filter = {"session"};

        assertEquals(2, config.countTabs(filter));
        assertArrayEquals(new String[]{"Sessions", "Any"}, config.getTabNamesFor(filter));
        assertEquals("Any", config.getTabFiltered(1, filter).getTabName());
        assertEquals("Any", config.getTabNameFiltered(1, filter));
        // Fewer matches than the index: the unfiltered tab at that index is returned.
        assertEquals("Mixed", config.getTabFiltered(2, filter).getTabName());
        // A null filter counts every tab, all four of them.
        assertEquals(4, config.countTabs(null));
    }
}
