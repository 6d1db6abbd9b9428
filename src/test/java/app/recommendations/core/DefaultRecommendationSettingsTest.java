package app.recommendations.core;

import static org.junit.Assert.assertEquals;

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
        Settings2.setTable(new Settings2.Table() {
            @Override
            public boolean isOpen() {
                return true;
            }

            @Override
            public String getValue(String key) throws Exception {
                if (key.equals("CONFIG_recommendation_sync")) {
                    return "[{\"source\":\"eventbase\",\"type\":\"a\"},{\"source\":\"\",\"type\":\"e\"},"
                            + "{\"type\":\"e\"},\"x\",{\"source\":\"eventbase\",\"type\":\"a\",\"subtype\":\"\"}]";
                }
                throw new Exception("no value for " + key);
            }

            @Override
            public byte[] getBlob(String key) throws Exception {
                throw new Exception("no blob");
            }
        });
        assertEquals(Collections.singleton(new SyncDTO("eventbase", "a", "a")),
                new DefaultRecommendationSettings().getSyncSources());
    }
}
