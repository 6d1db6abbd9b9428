/*
 * Tests how DefaultAudioServiceManager reacts to local broadcasts. ON_SERVICE_STARTED, with a
 * class name extra, records that Service class and notifies listeners. STOP_SERVICE clears the
 * class and notifies them of the stop. send uses sendBroadcastSync, so the receiver runs before
 * send returns and each assert sees the new state.
 */
package com.pritelor.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultAudioServiceManagerTest {

    /**
     * A real Service subclass, so that its class name resolves to a Service class.
     */
    public static class FakeAudioService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static void send(Application app, String action, String className) {
        Intent intent = new Intent(action);
        // The class travels by its fully qualified name; the test's null passes no class.
        intent.putExtra("AudioServiceManager.extra.SERVICE_CLASS", className);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
    }

    @Test
    public void startBroadcastRecordsTheServiceAndStopRequestStopsItOnce() {
        Application app = RuntimeEnvironment.getApplication();
        DefaultAudioServiceManager manager = new DefaultAudioServiceManager(app);
        final List<String> calls = new ArrayList<>();
        manager.addListener(new AudioServiceManager.ServiceListener() {
            @Override
            public void onServiceStarted(Class<? extends Service> serviceClass) {
                calls.add("started " + serviceClass.getSimpleName());
            }

            @Override
            public void onServiceStopped(Class<? extends Service> serviceClass) {
                calls.add("stopped " + serviceClass.getSimpleName());
            }
        });

        // a class that is not a Service leaves the manager as it was
        send(app, "AudioServiceManager.action.ON_SERVICE_STARTED", String.class.getName());
        assertNull(manager.getCurrentServiceClass());

        send(app, "AudioServiceManager.action.ON_SERVICE_STARTED", FakeAudioService.class.getName());
        assertEquals(FakeAudioService.class, manager.getCurrentServiceClass());

        send(app, "AudioServiceManager.action.STOP_SERVICE", null);
        // The second stop, with nothing recorded, adds no callback, so calls holds exactly one
        // start and one stop.
        send(app, "AudioServiceManager.action.STOP_SERVICE", null);
        assertNull(manager.getCurrentServiceClass());
        assertEquals(2, calls.size());
        assertEquals("started FakeAudioService", calls.get(0));
        assertEquals("stopped FakeAudioService", calls.get(1));
    }
}
