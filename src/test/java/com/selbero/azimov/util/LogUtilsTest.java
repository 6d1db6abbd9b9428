/*
 * Calls initLogging twice on the Robolectric application and expects the second call to throw
 * AssertionError.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertTrue;

import com.selbero.azimov.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    /** Logging is set up once per process; a second setup is a programming error. */
    @Test
    public void loggingIsInitializedOnlyOnce() {
        // The cast assumes the test application class is a Controller.
        Controller controller = (Controller) RuntimeEnvironment.getApplication();
        LogUtils.initLogging(controller);
        boolean refused = false;
        // Calling fail() inside this try would throw an AssertionError that the catch also
        // swallows, so a flag records the refusal and is asserted afterwards.
        try {
            LogUtils.initLogging(controller);
        } catch (AssertionError expected) {
            refused = true;
        }
        assertTrue("second initLogging accepted", refused);
    }
}
