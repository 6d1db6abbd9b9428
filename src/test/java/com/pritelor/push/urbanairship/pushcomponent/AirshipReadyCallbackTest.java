/*
 * Registers the test on the Otto event bus, calls AirshipReadyCallback's inbox-updated hook and
 * expects exactly one Task posted in reply.
 */
package com.pritelor.push.urbanairship.pushcomponent;

import static org.junit.Assert.assertEquals;

import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.schedule.Task;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirshipReadyCallbackTest {

    private final List<Task> tasks = new ArrayList<>();

    @Subscribe
    public void onTask(Task task) {
        tasks.add(task);
    }

    @Test
    public void anInboxUpdateAsksForARefreshOnTheBus() {
        EventBus.register(this);
        try {
            AirshipReadyCallback.INSTANCE.onInboxUpdated();
        } finally {
            EventBus.unregister(this);
        }

        assertEquals(1, tasks.size());
    }
}
