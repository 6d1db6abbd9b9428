/*
 * Checks that GimbalPlaceManager can start monitoring when called from a plain thread that has no
 * Looper, and that it forwards Gimbal visit callbacks to its listeners only while they are
 * registered. A worker thread adds the listener, starts monitoring and then records
 * Looper.myLooper(). A non-null result shows that a Looper was prepared on that thread. Visit
 * events are then pushed through PlaceManager.getInstance() from the test thread.
 */
package com.pritelor.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.gimbal.android.PlaceEventListener;
import com.gimbal.android.PlaceManager;
import com.gimbal.android.Visit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GimbalPlaceManagerTest {
    @Test
    public void monitorsThroughTheSdkFromAThreadWithoutLooper() throws Exception {
        List<String> seen = new ArrayList<>();
        PlaceEventListener listener = new PlaceEventListener() {
            @Override
            public void onVisitStart(Visit visit) {
                seen.add("start " + visit.getVisitID());
            }

            @Override
            public void onVisitEnd(Visit visit) {
                seen.add("end " + visit.getVisitID());
            }
        };
        GimbalPlaceManager manager = new GimbalPlaceManager();
        AtomicReference<Looper> looper = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            manager.addListener(listener);
            manager.startMonitoring();
            looper.set(Looper.myLooper());
        });
        worker.start();
        // The join makes the worker's Looper reference and the monitoring state visible before the
        // asserts run.
        worker.join();
        assertNotNull(looper.get());
        assertTrue(manager.isMonitoring());

        PlaceManager.getInstance().visitStarted(new Visit("v1", null, 1L, 0L, 0L));
        manager.removeListener(listener);
        // The listener was removed before this end event, so only "start v1" is recorded.
        PlaceManager.getInstance().visitEnded(new Visit("v1", null, 1L, 2L, 1L));
        manager.stopMonitoring();
        assertFalse(manager.isMonitoring());
        assertEquals(java.util.Collections.singletonList("start v1"), seen);
    }
}
