/*
 * Runs the debug open-screen routing action on a fresh context and checks both its side effect and
 * its result. It must start the debug activity and hand back a context in the Cancelled state.
 * Robolectric's shadow of the application records the started intent for inspection.
 */
package app.routing.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.router.pipeline.RoutingContext;
import app.router.pipeline.RoutingState;

import com.selbero.azimov.debug.Debug_Activity;

import java.net.URI;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugOpenScreenActionTest {

    @Test
    public void opensTheDebugScreenInANewTaskAndEndsTheRouting() {
        RoutingContext in = new RoutingContext(URI.create("app://event/debug"), null,
                RoutingState.Initial.INSTANCE, Collections.emptyMap(), null);

        // blockingFirst takes the first context the action's stream emits.
        RoutingContext out = DebugOpenScreenActionKt.getDebugOpenScreenAction().invoke(in).blockingFirst();

        // The action's own result is Cancelled, not Finished.
        assertSame(RoutingState.Cancelled.INSTANCE, out.getState());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Debug_Activity.class.getName(), started.getComponent().getClassName());
        // Masking keeps only the two task flags, so other flags on the intent don't affect the
        // check; NEW_TASK is required when an activity is started from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
