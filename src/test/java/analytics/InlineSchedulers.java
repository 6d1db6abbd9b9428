/*
 * A JUnit rule that swaps the io and new-thread schedulers for trampoline before each test and
 * resets the RxJava hooks after it, so scheduled work finishes before the assertions.
 */
package analytics;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.rules.ExternalResource;

/** Runs the io and new-thread schedulers on the calling thread for the length of a test. */
public class InlineSchedulers extends ExternalResource {
    @Override
    protected void before() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @Override
    protected void after() {
        // reset clears every plugin hook, not only the two set here.
        RxJavaPlugins.reset();
    }
}
