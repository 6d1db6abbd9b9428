/*
 * Checks HeaderConfig.getHeader for two types under a settings table that each test installs
 * through Settings2, once without and once with the recommendation header mapping JSON.
 */
package recommendation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.multievent.list.item.BannerHeaderViewModel;

@RunWith(RobolectricTestRunner.class)
public class HeaderConfigTest {

    private static Settings2.Table table(final String mapping) {
        MapTable table = new MapTable();
        // A null mapping leaves the key absent, which is the no-config case.
        if (mapping != null) {
            table.values.put("CONFIG_recommendation_header_mapping", mapping);
        }
        return table;
    }

    @After
    public void closeTable() {
        // The table is static, so it is cleared after each test to keep it from reaching the next.
        Settings2.setTable(null);
    }

    @Test
    public void withoutConfigKnownTypesGetAHiddenHeader() {
        Settings2.setTable(table(null));
        BannerHeaderViewModel header = new HeaderConfig().getHeader("e");
        assertTrue(header.isHidden());
        // Without config, e gets a hidden header and a gets none.
        assertNull(new HeaderConfig().getHeader("a"));
    }

    @Test
    public void configuredEntryGivesAVisibleHeader() {
        Settings2.setTable(table("{\"a\":{\"image_url\":\"http://img\",\"header_text\":\"People\"},\"e\":1}"));
        BannerHeaderViewModel header = new HeaderConfig().getHeader("a");
        assertEquals("People", header.getTitle());
        assertEquals("http://img", header.getImageUrl());
        assertFalse(header.isHidden());
        // With a mapping, an object entry gives a visible header with its text and image, while e
        // mapped to a plain number gives no header.
        assertNull(new HeaderConfig().getHeader("e"));
    }
}
