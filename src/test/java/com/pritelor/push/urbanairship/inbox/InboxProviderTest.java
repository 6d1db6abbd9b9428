/*
 * Drives InboxProvider against the Airship inbox under Robolectric. The all-messages use case and
 * the repository's unread count are both subscribed first, and the main looper is idled so the
 * initial load emits. A RichPushMessage then added to the inbox must appear in a second emission,
 * mapped into a PushMessage, and must raise the unread count to one.
 */
package com.pritelor.push.urbanairship.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import app.push.repository.model.PushMessage;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import io.reactivex.observers.TestObserver;
import io.reactivex.subscribers.TestSubscriber;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxProviderTest {

    @Test
    public void aMessageArrivingInTheAirshipInboxReachesTheInboxUseCases() throws Exception {
        InboxProvider provider = new InboxProvider();
        TestObserver<List<PushMessage>> messages = provider.getAllMessageUseCase().execute().test();
        TestSubscriber<Integer> unread = provider.getRepository().getUnreadCount().test();
        // Airship reports ready on the main looper: the source starts listening and loads the inbox
        shadowOf(Looper.getMainLooper()).idle();
        // The first emission of each stream is the initial load. Awaiting it before adding the
        // message ties the second emission to that change.
        messages.awaitCount(1);
        unread.awaitCount(1);

        Bundle extras = new Bundle();
        extras.putString("com.urbanairship.listing.field1", "Doors open at nine");
        UAirship.shared().getInbox().addMessage(
                new RichPushMessage("m1", "Welcome", extras, new Date(1000L), null, "https://push.example/m1"));

        messages.awaitCount(2);
        List<PushMessage> last = messages.values().get(messages.valueCount() - 1);
        assertEquals(1, last.size());
        PushMessage message = last.get(0);
        assertEquals("m1", message.getId());
        assertEquals("Welcome", message.getTitle());
        // The description comes from the message's extras under the listing field key, not from
        // its title.
        assertEquals("Doors open at nine", message.getDescription());
        assertEquals(new Date(1000L), message.getTimeSent());
        // A newly added message starts out unread.
        assertFalse(message.getRead());

        unread.awaitCount(2);
        assertEquals(Integer.valueOf(1), unread.values().get(unread.valueCount() - 1));
    }
}
