/*
 * Checks an operator that holds back items matching the start of the sequence A, B, C. A complete
 * sequence is swallowed, and other items pass straight through. Held items are released in order
 * when the sequence breaks, when 5000 ms pass on the test scheduler, or when the source completes.
 */
package app.analytics.usecase;

import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.TestScheduler;
import io.reactivex.subjects.PublishSubject;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SequenceDebounceOperatorTest {

    private final TestScheduler scheduler = new TestScheduler();
    private final PublishSubject<String> input = PublishSubject.create();
    /**
     * The test observer subscribes when the test object is built, so each test feeds the subject
     * directly and time moves only when the scheduler is advanced.
     */
    private final TestObserver<String> output = input
            .lift(new SequenceDebounceOperator<>(5000L, TimeUnit.MILLISECONDS, Arrays.asList("A", "B", "C"), scheduler))
            .test();

    @Test
    public void aWholeSequenceIsDroppedAndOtherItemsPassAtOnce() {
        input.onNext("X");
        input.onNext("A");
        input.onNext("B");
        input.onNext("C");
        input.onNext("Y");

        output.assertValues("X", "Y");
    }

    @Test
    public void aBrokenSequenceIsReleasedInOrderWithTheItemThatBrokeIt() {
        input.onNext("A");
        input.onNext("B");
        output.assertNoValues();

        input.onNext("X");

        output.assertValues("A", "B", "X");
    }

    @Test
    public void aPartialSequenceIsReleasedWhenTheTimeoutElapses() {
        input.onNext("A");
        // At 4999 ms the timeout has not fired; one more millisecond reaches the 5000 ms limit and
        // releases A.
        scheduler.advanceTimeBy(4999, TimeUnit.MILLISECONDS);
        output.assertNoValues();

        scheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);

        output.assertValues("A");
    }

    @Test
    public void heldItemsAreReleasedOnCompletion() {
        input.onNext("A");
        input.onComplete();

        output.assertValues("A");
        output.assertComplete();
    }
}
