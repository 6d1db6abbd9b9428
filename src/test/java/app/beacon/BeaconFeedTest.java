/*
 * Drives the beacon feature through the app's own components under Robolectric. Gimbal visits and
 * sightings are fed through the PlaceManager singleton, and platform location fixes through the
 * shadow LocationManager. Setup grants location permission, reports Bluetooth LE as present and
 * on, prepares the event database and waits until the lobby device is stored. It then writes the
 * beacon preferences and enables the beacon manager. Results are read from shadow notifications,
 * from the around-me screen's texts and from triggers collected through the event bus. The polling
 * helpers idle the main looper between checks. Each test unregisters this object from the bus at
 * its end.
 */
package app.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gimbal.android.BeaconSighting;
import com.gimbal.android.Place;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;
import com.gimbal.internal.util.k_2;
import com.qsl.faar.protocol.GeoFenceCircle;
import com.qsl.faar.protocol.OrganizationPlace;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.StyleHolder;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.NavigationBundles;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.events2.Sdk;
import app.info.ProductBase;
import app.places.engine.core.PlaceEngine;
import app.places.engine.core.fences.DefaultFenceManager;
import app.proxy.ViewIds;
import app.trigger.Trigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * From the app's start, with the event database the launcher prepares and beacons switched on as
 * the settings screen does: a Gimbal visit fed to the SDK stand-in raises the alert of the beacon's
 * action (visits within the delay share one alert, a sighting raises a dwell action's alert once
 * the visit is long enough and the signal strong enough) and lists the venue it links to on the
 * around-me screen; a platform location fix inside a place the SDK watches enters it through the
 * place engine, a fix far away leaves it, and in airplane mode the engine takes no fix.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconFeedTest {
    /**
     * A copy-on-write list lets the bus add triggers while the test thread polls and reads the
     * list, without a concurrent modification error.
     */
    private final List<Trigger> triggers = new CopyOnWriteArrayList<>();
    private Application app;

    /**
     * A bus subscriber that records the Trigger carried by each StyleHolder; because it is
     * registered in setup, every test sees the triggers raised during that test.
     */
    @Subscribe
    public void onTrigger(StyleHolder trigger) {
        triggers.add(trigger.style);
    }

    /**
     * Polls for up to 200 rounds of 50 ms, about ten seconds, and returns even if the condition is
     * still false; the caller's assertions then report the failure.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 200);
    }

    /**
     * The condition is never true, so this always runs all 20 rounds, about one second; tests use
     * it where they expect nothing to happen.
     */
    private static void idleASecond() throws InterruptedException {
        await(() -> false, 20);
    }

    /**
     * Each round checks the condition first, so a condition that is already true costs nothing.
     * Otherwise it runs the pending main-looper tasks and sleeps, giving work on other threads
     * time to finish.
     */
    private static void await(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Before
    public void switchBeaconsOn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permission, the Bluetooth LE feature and the adapter state are all set before the beacon
        // manager is enabled below.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // the launcher's step: the event database opens and the app's storage reloads from it
        DatabaseManager.prepareDatabase(app);
        BeaconComponent beacons = ProductBase.getInstance().getComponent(BeaconComponent.class);
        // Waits until the device with serial "lobby" is found, which shows that the reload from
        // the database has reached the beacon module's data.
        await(() -> beacons.getDaoFactory().getDeviceDao().findByOriginalSerial("lobby") != null);
        // ... on the storage thread, where every listener (the beacon module's too) has then had the change
        ThreadPools.getSinglePool().getExecutor().submit(() -> { }).get(30, TimeUnit.SECONDS);
        // commit writes the values synchronously, so they are stored before the beacon manager is
        // enabled below. The multi-message delay is set to 0 here, and the second test raises it
        // to 2 to group visits.
        app.getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putString(Settings2.buildKey("AUTH_gimbal_api_key", null), "test-key")
                .putBoolean(Settings2.buildKey("CONFIG_beacon_all_enable", "false"), true)
                .putInt(Settings2.buildKey("CONFIG_multi_message_delay_seconds", "5"), 0)
                .commit();
        // Registering before the manager is enabled means no trigger raised while it starts is
        // missed.
        EventBus.register(this);
        beacons.getBeaconManager().setEnabled(true, null);
        // Waits until the PlaceManager reports that it is monitoring, before any test feeds it a
        // visit.
        await(() -> PlaceManager.getInstance().isMonitoring());
    }

    /**
     * Creates a Place and passes it with the name to k_2's b. It then reports a started visit to
     * the PlaceManager, with id "visit-" plus the name and the current time as its start.
     */
    private static void visit(String name) {
        Place place = new Place();
        new k_2<>(Place.class).b(place, "name", name);
        PlaceManager.getInstance().visitStarted(new Visit("visit-" + name, place, System.currentTimeMillis(), 0L, 0L));
    }

    /**
     * Collects the text of each shown TextView in depth-first order. isShown checks every
     * ancestor, so nothing under a hidden group is collected.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void aVisitFedToGimbalRaisesTheAlertOfTheBeaconsAction() throws Exception {
        visit("lobby");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // The wait above stops at the first notification; this exact count checks that the visit
        // raised only one.
        assertEquals(1, shown.size());
        assertEquals("Welcome to the lobby", shadowOf(shown.get(0)).getContentText().toString());

        // the action triggers once an hour at most (its trigger frequency): a new visit raises no alert
        idleASecond();
        notifications.cancelAll();
        visit("lobby");
        idleASecond();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        EventBus.unregister(this);
    }

    @Test
    public void visitsWithinTheDelayShareOneAlertThatCountsThePlacesInRange() throws Exception {
        app.getSharedPreferences("prefsCache", Context.MODE_PRIVATE).edit()
                .putInt(Settings2.buildKey("CONFIG_multi_message_delay_seconds", "5"), 2).commit();
        visit("lobby");
        visit("room-101");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals("You are near 2 places", shadowOf(shown.get(0)).getContentText().toString());
        EventBus.unregister(this);
    }

    /**
     * Like visit, but the rssi value is passed to k_2's b for "rSSI" on a BeaconSighting. The
     * sighting is reported along with one visit whose last argument is dwellMillis.
     */
    private static void sight(String name, int rssi, long dwellMillis) {
        Place place = new Place();
        new k_2<>(Place.class).b(place, "name", name);
        BeaconSighting sighting = new BeaconSighting();
        new k_2<>(BeaconSighting.class).b(sighting, "rSSI", rssi);
        PlaceManager.getInstance().beaconSighted(sighting,
                Collections.singletonList(new Visit("visit-" + name, place, System.currentTimeMillis(), 0L, dwellMillis)));
    }

    @Test
    public void aSightingRaisesTheDwellAlertOnceTheDwellTimeHasPassedWithAStrongEnoughSignal() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first sighting has a strong signal but only 30 s of dwell, and the second has 90 s
        // of dwell but a weak signal, so no alert may follow.
        sight("room-101", -60, 30_000L);
        sight("room-101", -80, 90_000L);
        idleASecond();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // 90 seconds of dwell at -60 meets both conditions and raises the dwell alert.
        sight("room-101", -60, 90_000L);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("Stay for the next talk", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        EventBus.unregister(this);
    }

    @Test
    public void theAroundMeScreenListsTheVenueOfTheBeaconInRange() throws Exception {
        visit("lobby");
        BeaconComponent beacons = ProductBase.getInstance().getComponent(BeaconComponent.class);
        // The screen is opened only after the beacon helper lists an active location, so it has a
        // venue to show.
        await(() -> !beacons.getBeaconHelper().getActiveLocations().isEmpty());

        Intent intent = new Intent(app, DualPanelActivity.class);
        intent.putExtra(NavigationBundles.KEY, new Nav(Uri.parse("azimov:/around_me")).toAndroidUri());
        // The intent's extra points the dual-panel activity at the around_me route, and the texts
        // are read from its master frame.
        View screen = Robolectric.buildActivity(DualPanelActivity.class, intent).setup().get().findViewById(ViewIds.frame_master);
        await(() -> texts(screen).contains("Hall A"));
        List<String> shown = texts(screen);
        assertTrue(String.valueOf(shown), shown.contains("Hall A"));
        // Only the lobby was visited, so its venue Hall A is listed and Room 101 is not.
        assertFalse(String.valueOf(shown), shown.contains("Room 101"));
        EventBus.unregister(this);
    }

    /**
     * A GPS fix at longitude 4.0 with accuracy 10; between calls only the latitude and the time
     * differ.
     */
    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(4.0);
        location.setAccuracy(10f);
        location.setTime(time);
        return location;
    }

    /** The Gimbal server's configuration of the app allows geofencing, and it sends the place. */
    private static void watchTheLobby() {
        // Sets "allowGeofence" in the SDK's persistence. It then gives the place engine's fence
        // manager a lobby place with id 7 and a circle of 100 around 52.0, 4.0.
        Sdk.getInstance().persistence.set("allowGeofence", true);
        OrganizationPlace lobby = new OrganizationPlace();
        lobby.setId(7L);
        lobby.setName("lobby");
        lobby.setGeoFenceCircle(new GeoFenceCircle(new com.qsl.faar.protocol.Location(52.0, 4.0), 100));
        ((DefaultFenceManager) PlaceEngine.instance.fenceManager).placesFetched(Collections.singletonList(lobby));
    }

    @Test
    public void aFixInsideAPlaceEntersItAndAFixFarAwayLeavesIt() throws Exception {
        watchTheLobby();
        long now = System.currentTimeMillis();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A latitude of 52.0003 lies about 33 m north of the circle's centre and counts as inside;
        // 52.01 is about 1.1 km away and counts as outside.
        shadowOf(locations).simulateLocation(fix(52.0003, now));
        // Waiting for the arrival before sending the far fix keeps the two fixes in order; the far
        // fix is also stamped one second later.
        await(() -> !triggers.isEmpty());
        shadowOf(locations).simulateLocation(fix(52.01, now + 1000));
        // Waits until the most recent trigger is a departure; the assertions below look only at
        // the first trigger and the last.
        await(() -> triggers.get(triggers.size() - 1).getType() == TriggerType.DEPARTURE);

        // (a storage change that starts the beacon manager again while it starts may subscribe it twice)
        assertEquals("lobby", triggers.get(0).getId());
        assertEquals(TriggerType.ARRIVAL, triggers.get(0).getType());
        assertEquals(TriggerType.DEPARTURE, triggers.get(triggers.size() - 1).getType());
        EventBus.unregister(this);
    }

    /**
     * Writes the system setting and sends the platform's airplane-mode broadcast with its "state"
     * extra, then idles the main looper so receivers run before the test goes on.
     */
    private void setAirplaneMode(boolean on) {
        Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inAirplaneModeTheEngineTakesNoFixUntilItIsTurnedOff() throws Exception {
        watchTheLobby();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // the device keeps reporting a spot inside the place
        BooleanSupplier entered = () -> {
            shadowOf(locations).simulateLocation(fix(52.0003, System.currentTimeMillis()));
            return !triggers.isEmpty();
        };
        setAirplaneMode(true);
        // About one second of fixes sent in airplane mode must leave the trigger list empty.
        await(entered, 20);
        assertTrue(String.valueOf(triggers), triggers.isEmpty());

        setAirplaneMode(false);
        // Once airplane mode is off, the same polling must bring an arrival within the longer wait
        // of about ten seconds.
        await(entered);
        assertEquals(TriggerType.ARRIVAL, triggers.get(0).getType());
        EventBus.unregister(this);
    }
}
