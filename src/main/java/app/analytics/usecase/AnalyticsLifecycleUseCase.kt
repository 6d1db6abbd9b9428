/*
 * Turns the stream of activity lifecycle states into Application Opened and Application
 * Backgrounded analytics events. start() builds one Rx chain on the computation scheduler. First,
 * SequenceDebounceOperator swallows a complete activity-recreation sequence. The remaining states
 * become +1 or -1 deltas, and their running sum is the number of started activities. A positive
 * count maps to STARTED and zero or less to STOPPED. distinctUntilChanged lets only switches
 * between the two reach trackLifecycleEvent, which passes the matching event to the component's
 * event tracker.
 */
package app.analytics.usecase

import analytics.ActivityLifecycleTracker
import analytics.ActivityLifecycleTracker.LifeCycle
import analytics.AnalyticsComponent
import com.selbero.azimov.util.LogUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Maps an application lifecycle into Application Opened/Backgrounded events for tracking.
 */
open class AnalyticsLifecycleUseCase(
    private val analyticsComponent: AnalyticsComponent,
    private val activityMetrics: ActivityLifecycleTracker
) {

    /**
     * Set once by start() and never reset to null here, so later calls to start() do nothing.
     */
    private var subscription: Disposable? = null

    // The lifecycle sequence of a recreated activity; it is dropped instead of being counted.
    private val trackedStates: List<LifeCycle> = listOf(
        ActivityLifecycleTracker.LifeCycle.STOPPED_CONFIG_CHANGE,
        ActivityLifecycleTracker.LifeCycle.DESTROYED,
        ActivityLifecycleTracker.LifeCycle.CREATED_SAVED,
        ActivityLifecycleTracker.LifeCycle.STARTED
    )

    open fun start() {
        if (subscription == null) {
            // Example: activity A starts (count 1, Opened), A opens B (2, no event), A stops (1),
            // then B stops (0, Backgrounded). Rotating B emits STOPPED_CONFIG_CHANGE, DESTROYED,
            // CREATED_SAVED, STARTED, and the operator drops all four, so the count never dips to
            // 0. If the rest of the sequence does not follow within 5000 ms, the held states are
            // released and counted.
            subscription = activityMetrics.observeLifecycle()
                .doOnNext(ActivityLifecycleLogger)
                .lift(
                    SequenceDebounceOperator(
                        5000L,
                        TimeUnit.MILLISECONDS,
                        trackedStates
                    )
                )
                .filter(StartOrStopFilter)
                .map(ActivityDeltaMapper)
                .scan(CountSumReducer)
                .distinctUntilChanged()
                .doOnNext(ActivityCountLogger)
                .map(CountToStateMapper)
                .distinctUntilChanged()
                .doOnNext(ApplicationLifecycleLogger)
                .subscribeOn(Schedulers.computation())
                .subscribe(Consumer { trackLifecycleEvent(it) }, LifecycleErrorLogger)
        }
    }

    /**
     * CountToStateMapper only yields STARTED or STOPPED, so each value that reaches here produces
     * one event.
     */
    private fun trackLifecycleEvent(lifecycleState: ActivityLifecycleTracker.LifeCycle) {
        val event = when (lifecycleState) {
            ActivityLifecycleTracker.LifeCycle.STARTED -> ApplicationOpenedEvent()
            ActivityLifecycleTracker.LifeCycle.STOPPED -> ApplicationBackgroundedEvent()
            else -> null
        }
        if (event != null) {
            analyticsComponent.eventTracker.track(event)
        }
    }

    private object ActivityLifecycleLogger : Consumer<ActivityLifecycleTracker.LifeCycle> {
        override fun accept(t: ActivityLifecycleTracker.LifeCycle) {
            LogUtils.logError2(TAG, "Activity lifecycle: " + t)
        }
    }

    /**
     * Keeping STOPPED_CONFIG_CHANGE means a recreation sequence that was broken or timed out still
     * lowers the count. States such as DESTROYED and CREATED_SAVED carry no count change and stop
     * here.
     */
    private object StartOrStopFilter : Predicate<ActivityLifecycleTracker.LifeCycle> {
        override fun test(t: ActivityLifecycleTracker.LifeCycle): Boolean {
            return t == ActivityLifecycleTracker.LifeCycle.STARTED ||
                    t == ActivityLifecycleTracker.LifeCycle.STOPPED ||
                    t == ActivityLifecycleTracker.LifeCycle.STOPPED_CONFIG_CHANGE
        }
    }

    /**
     * The else branch cannot be reached after StartOrStopFilter, which passes only the three
     * states mapped above.
     */
    private object ActivityDeltaMapper : Function<ActivityLifecycleTracker.LifeCycle, Int> {
        override fun apply(t: ActivityLifecycleTracker.LifeCycle): Int {
            return when (t) {
                ActivityLifecycleTracker.LifeCycle.STARTED -> 1
                ActivityLifecycleTracker.LifeCycle.STOPPED -> -1
                ActivityLifecycleTracker.LifeCycle.STOPPED_CONFIG_CHANGE -> -1
                else -> 0
            }
        }
    }

    /**
     * Used by scan without a seed, so the first delta is emitted unchanged and each later one is
     * added to the previous sum. For example, deltas 1, 1, -1 give 1, 2, 1.
     */
    private object CountSumReducer : BiFunction<Int, Int, Int> {
        override fun apply(t1: Int, t2: Int): Int {
            return t1 + t2
        }
    }

    private object ActivityCountLogger : Consumer<Int> {
        override fun accept(t: Int) {
            LogUtils.logError2(TAG, "Activity count: " + t)
        }
    }

    /**
     * Zero and negative counts both mean no activity is started, so either one maps to STOPPED.
     */
    private object CountToStateMapper : Function<Int, ActivityLifecycleTracker.LifeCycle> {
        override fun apply(t: Int): ActivityLifecycleTracker.LifeCycle {
            return if (t > 0) {
                ActivityLifecycleTracker.LifeCycle.STARTED
            } else {
                ActivityLifecycleTracker.LifeCycle.STOPPED
            }
        }
    }

    private object ApplicationLifecycleLogger : Consumer<ActivityLifecycleTracker.LifeCycle> {
        override fun accept(t: ActivityLifecycleTracker.LifeCycle) {
            LogUtils.logError2(TAG, "Application lifecycle: " + t)
        }
    }

    /**
     * Logs only the message. Once this runs the chain has terminated, and because subscription
     * stays non-null, start() will not rebuild it.
     */
    private object LifecycleErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.logVerbose(TAG, t.message)
        }
    }

    /**
     * An analytic event that corresponds to opening the app.
     */
    class ApplicationOpenedEvent : AnalyticsEvent {
        override val name: String = "Application Opened"
        override val properties: Map<String, Any> = emptyMap()
    }

    /**
     * An analytic event that corresponds to backgrounding the app.
     */
    class ApplicationBackgroundedEvent : AnalyticsEvent {
        override val name: String = "Application Backgrounded"
        override val properties: Map<String, Any> = emptyMap()
    }

    companion object {
        private const val TAG = "AnalyticsLifecycleUseCase"
    }

}
