/*
 * Opens the beacon debug screen through DualPanelActivity the way a navigation link would, then
 * reads every row of the screen's adapter into a title-to-subtitle map and checks four of them. An
 * API key is seeded in the cached preferences first, so its row has a known value. The activity is
 * started with the screen's URI in the navigation extra. The main looper is then idled while real
 * time passes, so background loading can finish before the fragment in the master frame is
 * inspected.
 */
package app.beacon.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.NavigationBundles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.proxy.ViewIds;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The beacon debug screen (/beacon_debug_status) lists the beacon checks as the app sees them:
 * the settings it reads, the SDK in the build and what the device offers.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconStatusScreenTest {

    @Test
    public void theScreenListsTheBeaconChecks() throws Exception {
        // commit() writes synchronously, so the key is stored under the name Settings2.buildKey
        // gives it before the activity starts reading settings.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey("AUTH_gimbal_api_key", null), "test-key").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/beacon_debug_status")).toAndroidUri());
        DualPanelActivity main = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get();
        // Twenty rounds of 100 ms each: idling advances the paused main looper's clock, and the
        // sleep gives worker threads real time to post their results back, about two seconds in
        // all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Fragment screen = main.getSupportFragmentManager().findFragmentById(ViewIds.frame_master);
        assertTrue(String.valueOf(screen), screen instanceof BeaconStatusFragment);
        RecyclerView.Adapter adapter = ((RecyclerView) screen.getView()).getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(main), adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView subtitle = row.itemView.findViewById(ViewIds.tv_subtitle);
            // Rows without a subtitle view are left out of the map, and a repeated title would
            // overwrite the earlier row's value.
            if (subtitle != null) {
                rows.put(((TextView) row.itemView.findViewById(ViewIds.tv_title)).getText().toString(), subtitle.getText().toString());
            }
        }
        assertEquals("Gimbal included in the build", rows.get("Gimbal beacons"));
        assertEquals("test-key", rows.get("AUTH_gimbal_api_key"));
        assertEquals("Disabled", rows.get("Device Bluetooth"));
        assertEquals("Not supported", rows.get("Bluetooth Low Energy"));
    }
}
