/*
 * Feeds a JSON array to the recommendation sync setting through an in-memory MapTable and checks
 * which entries getSyncSources keeps. Settings2 holds the table globally, so it is cleared after
 * each test.
 */
package app.recommendations.core;

import static org.junit.Assert.assertEquals;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.recommendation.SyncDTO;

@RunWith(RobolectricTestRunner.class)
public class DefaultRecommendationSettingsTest {

    @After
    public void closeTable() {
        Settings2.setTable(null);
    }

    @Test
    public void incompleteSyncSourcesAreDroppedAndSubtypeDefaultsToType() {
        MapTable table = new MapTable();
        // Of five entries, the one with a blank source, the one without a source and the bare
        // string are dropped; both eventbase entries end up as the same SyncDTO, which the set
        // holds once.
        table.values.put("CONFIG_recommendation_sync",
                "[{\"source\":\"eventbase\",\"type\":\"a\"},{\"source\":\"\",\"type\":\"e\"},"
                        + "{\"type\":\"e\"},\"x\",{\"source\":\"eventbase\",\"type\":\"a\",\"subtype\":\"\"}]");
        Settings2.setTable(table);
        assertEquals(Collections.singleton(new SyncDTO("eventbase", "a", "a")),
                new DefaultRecommendationSettings().getSyncSources());
    }
}
