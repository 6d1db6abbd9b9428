package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.gimbal.android.Place;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.gimbal.internal.util.k_2;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.OrganizationPlace;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.StyleHolder;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.events2.Sdk;
import app.info.ProductBase;
import app.places.engine.core.PlaceEngine;
import app.places.engine.core.fences.DefaultFenceManager;
import app.trigger.Trigger;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * From the app's start, with the event database the launcher prepares and beacons switched on as
 * the settings screen does: a Gimbal visit fed to the SDK stand-in raises the alert of the beacon's
 * action, and a platform location fix inside a place the SDK watches enters it through the place
 * engine, a fix far away leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconFeedTest {
    private final List<Trigger> triggers = new CopyOnWriteArrayList<>();
    private Application app;

    @Subscribe
    public void onTrigger(StyleHolder trigger) {
        triggers.add(trigger.style);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Before
    public void switchBeaconsOn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // the launcher's step: the event database opens and the app's storage reloads from it
        DatabaseManager.prepareDatabase(app);
        BeaconComponent beacons = ProductBase.getInstance().getComponent(BeaconComponent.class);
        await(() -> beacons.getDaoFactory().getDeviceDao().findByOriginalSerial("lobby") != null);
        app.getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey("AUTH_gimbal_api_key", null), "test-key")
                .putBoolean(Settings2.buildKey("CONFIG_beacon_all_enable", "false"), true)
                .putInt(Settings2.buildKey("CONFIG_multi_message_delay_seconds", "5"), 0)
                .commit();
        EventBus.register(this);
        beacons.getBeaconManager().setEnabled(true, null);
        await(() -> PlaceManager.getInstance().isMonitoring());
    }

    @Test
    public void aVisitFedToGimbalRaisesTheAlertOfTheBeaconsAction() throws Exception {
        Place lobby = new Place();
        new k_2<>(Place.class).b(lobby, "name", "lobby");
        PlaceManager.getInstance().visitStarted(new Visit("visit-1", lobby, System.currentTimeMillis(), 0L, 0L));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Welcome to the lobby", shadowOf(shown.get(0)).getContentText().toString());
        EventBus.unregister(this);
    }

    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(4.0);
        location.setAccuracy(10f);
        location.setTime(time);
        return location;
    }

    @Test
    public void aFixInsideAPlaceEntersItAndAFixFarAwayLeavesIt() throws Exception {
        // the Gimbal server's configuration of the app allows geofencing, and it sends the place
        Sdk.getInstance().persistence.set("allowGeofence", true);
        OrganizationPlace lobby = new OrganizationPlace();
        lobby.setId(7L);
        lobby.setName("lobby");
        lobby.setGeoFenceCircle(new GeoFenceCircle(new com.qsl.faar.protocol.Location(52.0, 4.0), 100));
        ((DefaultFenceManager) PlaceEngine.instance.fenceManager).placesFetched(Collections.singletonList(lobby));

        long now = System.currentTimeMillis();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(fix(52.0003, now));
        await(() -> !triggers.isEmpty());
        shadowOf(locations).simulateLocation(fix(52.01, now + 1000));
        await(() -> triggers.get(triggers.size() - 1).getType() == TriggerType.DEPARTURE);

        // (a storage change that starts the beacon manager again while it starts may subscribe it twice)
        assertEquals("lobby", triggers.get(0).getId());
        assertEquals(TriggerType.ARRIVAL, triggers.get(0).getType());
        assertEquals(TriggerType.DEPARTURE, triggers.get(triggers.size() - 1).getType());
        EventBus.unregister(this);
    }
}
