/*
 * Tests the app's EventBus over Otto's @Subscribe methods. Registered objects receive posts until
 * they are unregistered. A post from another thread is queued to the main looper. Unregistering an
 * object that was never registered raises no error.
 */
package com.selbero.azimov.model.eventbus;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Records each String event it receives, in delivery order.
     */
    public static class Listener {
        final List<String> received = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            received.add(event);
        }
    }

    @Test
    public void deliversToRegisteredSubscribersOnlyUntilUnregistered() {
        Listener listener = new Listener();
        EventBus.register(listener);
        // Posting on the test thread delivers at once, since the list is checked without idling
        // the looper.
        EventBus.post("first");
        EventBus.unregister(listener);
        EventBus.post("second");

        assertEquals(List.of("first"), listener.received);
    }

    @Test
    public void postFromAnotherThreadIsDeliveredOnTheMainLooper() throws Exception {
        Listener listener = new Listener();
        EventBus.register(listener);
        CountDownLatch done = new CountDownLatch(1);
        new Thread(() -> {
            EventBus.post("background");
            done.countDown();
        }).start();
        // await makes sure the background post has returned. The empty list then shows the event
        // was queued rather than delivered on that thread.
        done.await();

        assertEquals(0, listener.received.size());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("background"), listener.received);
        EventBus.unregister(listener);
    }

    @Test
    public void unregisteringAnUnknownObjectIsIgnored() {
        // The test passes as long as no exception is thrown.
        EventBus.unregister(new Listener());
    }
}
