package com.selbero.azimov.game;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.database.GameUserActionStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameApiTest {

    @After
    public void closeTable() {
        Settings2.setTable(null);
    }

    /** A game action is stored until it is sent; an app open waits for the next action to go. */
    @Test
    public void appOpenIsQueuedUnsent() throws Exception {
        MapTable table = new MapTable();
        table.values.put("CONFIG_game_save_actions_before_login", "YES");
        Settings2.setTable(table);

        GameApi.getInstance().track(EventType.APP_OPEN);

        int count = 0;
        String key = null;
        for (int i = 0; i < 50 && count == 0; i++) {
            Thread.sleep(100);
            try (Cursor cursor = GameUserActionStore.queryUnsynced()) {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    key = cursor.getString(1);
                }
            }
        }
        assertEquals(1, count);
        assertEquals("APP_OPEN", key);
    }
}
