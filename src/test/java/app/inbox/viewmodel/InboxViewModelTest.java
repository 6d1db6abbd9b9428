/*
 * Checks how InboxViewModel turns the repository's message stream into an InboxViewState. stateFor
 * puts a fixed Flowable behind a BasePushComponent's repository, builds the view model with a
 * MessageTransformer and reads the state's value right after construction. That read can only see
 * the finished load because the Before hook makes RxJava's io scheduler run work inline. The After
 * hook resets the plugins so that other test classes get real schedulers again.
 */
package app.inbox.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.inbox.state.InboxViewState;
import app.push.repository.PushRepository;
import app.push.repository.model.DefaultPushMessage;
import app.push.repository.model.PushMessage;
import app.push2.BasePushComponent;

import io.reactivex.Flowable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InboxViewModelTest {

    @Before
    public void runRxInline() {
        // Work the view model schedules on Schedulers.io() then runs at once on the test thread,
        // so the load has settled by the time the constructor returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    private static InboxViewState stateFor(Flowable<List<PushMessage>> messages) {
        BasePushComponent inbox = new BasePushComponent() {
            @Override
            public PushRepository getRepository() {
                return new PushRepository() {
                    @Override
                    public Flowable<List<PushMessage>> getMessages() {
                        return messages;
                    }

                    @Override
                    public Flowable<Integer> getUnreadCount() {
                        // Fixed at zero because these tests only look at the message list.
                        return Flowable.just(0);
                    }
                };
            }
        };
        // getValue reads the latest state directly, with no observer registered, so it relies on
        // the inline scheduling set up in the Before hook.
        return new InboxViewModel(inbox, new MessageTransformer()).getState().getValue();
    }

    private static PushMessage message(String id, long sent, boolean read, boolean deleted) {
        // The title is derived from the id and the third argument is null, which the first test
        // expects to surface as an empty description. The sixth flag is always false here.
        return new DefaultPushMessage(id, "title " + id, null, new Date(sent), read, false, deleted);
    }

    @Test
    public void loadShowsTheMessagesNotDeletedNewestFirst() {
        // Trace: "gone" is the newest at 3000 ms but is marked deleted, so it must be dropped. The
        // other two are ordered by send time, descending: "new" at 2000 comes before "old" at
        // 1000.
        InboxViewState state = stateFor(Flowable.just(Arrays.asList(
                message("old", 1000L, true, false),
                message("gone", 3000L, false, true),
                message("new", 2000L, false, false))));

        assertFalse(state.isLoading());
        assertEquals(2, state.getItems().size());
        assertEquals("new", state.getItems().get(0).getId());
        assertFalse(state.getItems().get(0).getRead());
        assertEquals("", state.getItems().get(0).getDescription());
        assertEquals("old", state.getItems().get(1).getId());
        assertNull(state.getError());
    }

    @Test
    public void anEmptyInboxAndAFailedLoadEndLoading() {
        InboxViewState empty = stateFor(Flowable.just(Collections.<PushMessage>emptyList()));
        assertFalse(empty.isLoading());
        assertTrue(empty.getItems().isEmpty());

        IllegalStateException failure = new IllegalStateException("inbox");
        // An error stream must also end loading, and the state must carry the very same exception
        // instance, not a wrapper.
        InboxViewState failed = stateFor(Flowable.<List<PushMessage>>error(failure));
        assertFalse(failed.isLoading());
        assertSame(failure, failed.getError());
    }
}
