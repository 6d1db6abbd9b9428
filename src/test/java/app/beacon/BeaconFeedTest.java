package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.gimbal.android.Place;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.gimbal.internal.util.k_2;
import com.pritelor.gimbal.GimbalBeaconDelegate;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.TestAnalyticsComponent;
import app.platform.beacon.DefaultBeaconSettings;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * A Gimbal visit fed to the SDK stand-in goes through the Gimbal delegate, the delegate manager and
 * the controller, finds the beacon and its action in the event database that ships with the app,
 * and raises the action's alert.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconFeedTest {

    private static void load(net.sqlcipher.database.SQLiteDatabase db, String file) throws Exception {
        String sql = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        for (String statement : sql.split(";\\s*\\n")) {
            StringBuilder code = new StringBuilder();
            for (String line : statement.split("\n")) {
                if (!line.trim().startsWith("--")) {
                    code.append(line).append('\n');
                }
            }
            if (!code.toString().trim().isEmpty()) {
                db.execSQL(code.toString());
            }
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aVisitFedToGimbalRaisesTheAlertOfTheBeaconsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        app.getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey("AUTH_gimbal_api_key", null), "test-key")
                .putInt(Settings2.buildKey("CONFIG_multi_message_delay_seconds", "5"), 0)
                .commit();

        app.getDatabasePath("beacons.db").getParentFile().mkdirs();
        net.sqlcipher.database.SQLiteDatabase db = net.sqlcipher.database.SQLiteDatabase.openDatabase(
                app.getDatabasePath("beacons.db").getPath(), "", null,
                net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        load(db, "src/main/sql/event_schema.sql");
        load(db, "src/main/sql/sample_event.sql");
        BeaconManager beacons = new BeaconManager();
        beacons.getActionDao().load(db);
        beacons.getDeviceDao().load(db);
        beacons.getLinkDao().load(db);

        final List<Nav> alerts = new CopyOnWriteArrayList<>();
        ReplaceInfoUtil dispatcher = new ReplaceInfoUtil() {
            @Override
            public void dispatchInstance(Nav info, boolean readyToShow) {
                alerts.add(info);
            }
        };
        TriggerTracker tracker = new TriggerTracker(PreferenceStore.getInstance());
        TestAnalyticsComponent analytics = new TestAnalyticsComponent();
        DefaultBeaconSettings settings = new DefaultBeaconSettings(analytics);
        DefaultBeaconController controller = new DefaultBeaconController(beacons, tracker,
                new BeaconNotificationScheduler(tracker, Executors.newSingleThreadScheduledExecutor(), dispatcher),
                settings, null, GameApi.getInstance(), analytics.getUserStore());
        DefaultBeaconDelegateManager manager = new DefaultBeaconDelegateManager(settings, controller);
        manager.setService(new GimbalBeaconDelegate());
        manager.start();
        await(() -> PlaceManager.getInstance().isMonitoring());

        Place lobby = new Place();
        new k_2<>(Place.class).b(lobby, "name", "lobby");
        PlaceManager.getInstance().visitStarted(new Visit("visit-1", lobby, System.currentTimeMillis(), 0L, 0L));
        await(() -> !alerts.isEmpty());

        assertEquals(1, alerts.size());
        assertEquals("/alert", alerts.get(0).getPath());
        assertEquals("Welcome to the lobby", alerts.get(0).getAlertMessage());
        assertTrue(tracker.getLastTriggerTimes().containsKey("lobby-welcome"));
        manager.stop();
    }
}
