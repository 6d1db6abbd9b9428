/*
 * Registers itself with the Application when constructed and turns activity lifecycle callbacks
 * into one stream of LifeCycle values. Each reporting callback pushes one value into a
 * BehaviorSubject, so a new subscriber first gets the latest value and then each later one. Values
 * from all activities share this stream and do not say which activity sent them.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ActivityLifecycleTracker(application: Application) : Application.ActivityLifecycleCallbacks {
    
    private val lifecycleSubject = BehaviorSubject.create<LifeCycle>()
    
    enum class LifeCycle {
        CREATED,
        CREATED_SAVED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        STOPPED_CONFIG_CHANGE,
        DESTROYED
    }
    
    init { application.registerActivityLifecycleCallbacks(this) }
    
    fun observeLifecycle(): Observable<LifeCycle> = lifecycleSubject
    
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // A non-null bundle means the activity is being recreated from saved state, so it is
        // reported as CREATED_SAVED instead of CREATED.
        if (savedInstanceState == null) lifecycleSubject.onNext(LifeCycle.CREATED)
        else lifecycleSubject.onNext(LifeCycle.CREATED_SAVED)
    }
    
    override fun onActivityStarted(activity: Activity) { lifecycleSubject.onNext(LifeCycle.STARTED) }
    
    override fun onActivityResumed(activity: Activity) { lifecycleSubject.onNext(LifeCycle.RESUMED) }
    
    override fun onActivityPaused(activity: Activity) { lifecycleSubject.onNext(LifeCycle.PAUSED) }
    
    override fun onActivityStopped(activity: Activity) {
        // True when the activity stops only to be recreated for a configuration change, such as
        // rotation, so this stop is kept apart from a real STOPPED.
        if (activity.isChangingConfigurations) {
            lifecycleSubject.onNext(LifeCycle.STOPPED_CONFIG_CHANGE)
        } else {
            lifecycleSubject.onNext(LifeCycle.STOPPED)
        }
    }
    
    /**
     * Saving instance state emits no value.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    
    override fun onActivityDestroyed(activity: Activity) { lifecycleSubject.onNext(LifeCycle.DESTROYED) }
    
}
