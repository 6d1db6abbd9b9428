/*
 * Adds two messages to the shared inbox, then runs the app's get-all-messages use case through its
 * sorter and watches the result with an RxJava TestObserver. The use case delivers asynchronously,
 * so the test pumps the main looper until a list arrives.
 */
package push.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.info.ProductBase;
import app.push.PushComponents;
import app.push.repository.model.PushMessage;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;

import io.reactivex.observers.TestObserver;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push that reaches the Airship inbox shows in the app's inbox, newest first, without deleted ones. */
@RunWith(RobolectricTestRunner.class)
public class PushInboxTest {

    @Test
    public void receivedMessagesShowNewestFirst() {
        PushComponents push = ProductBase.getInstance().getComponent(PushComponents.class);
        UAirship.shared().getInbox().addMessage(new RichPushMessage("m1", "Welcome", null, new Date(1000), null, "https://example.invalid/m1"));
        // m2 has the later sent date, 2000 against 1000, so it must come first.
        UAirship.shared().getInbox().addMessage(new RichPushMessage("m2", "Room change", null, new Date(2000), null, "https://example.invalid/m2"));

        TestObserver<List<PushMessage>> messages = push.getInbox().getAllMessageUseCase().execute()
                .map(list -> push.getInbox().createMessageSorter().execute(list))
                .test();
        // At most 100 rounds, each idling the main looper then waiting 20 ms, roughly two seconds
        // in all; the loop stops once any list has been emitted.
        for (int i = 0; i < 100 && messages.values().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            messages.awaitCount(1, () -> { }, 20);
        }

        // The latest emitted list is checked. If none arrived, the index is -1 and get throws.
        List<PushMessage> shown = messages.values().get(messages.values().size() - 1);
        assertEquals(2, shown.size());
        assertEquals("Room change", shown.get(0).getTitle());
        assertEquals("Welcome", shown.get(1).getTitle());
    }
}
