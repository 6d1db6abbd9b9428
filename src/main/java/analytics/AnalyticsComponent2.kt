/*
 * Builds the analytics objects from a context, a product and a preference provider, passing this
 * component into each one so they can reach the others. The lifecycle tracker is created with the
 * component. The manager and the lifecycle use case are each built lazily once and then reused.
 * Every other getter builds a new instance on each call. initialize has no body, so nothing here
 * depends on it being called.
 */
package analytics

import android.content.Context
import analytics2.AnalyticsManager
import analytics2.AnalyticsSettings
import app.analytics.usecase.AnalyticsLifecycleUseCase
import app.analytics.usecase.BaseScreenTracker
import app.analytics.usecase.DefaultAnalyticsGroupUseCase
import app.analytics.usecase.DetailsScreenTracker
import app.analytics.usecase.EventTrackerImpl
import app.analytics.usecase.TriggerControlImpl
import app.analytics.usecase.UserProfileUseCaseImpl
import app.analytics.usecase.UserTrackerImpl
import app.info.AppInfoProvider
import app.info.PreferenceProvider
import app.info.ProductBase
import com.selbero.azimov.Controller

class AnalyticsComponent2(private val context: Context,
                         private val product: ProductBase,
                         private val preferenceHelper: PreferenceProvider
) : AnalyticsComponent
{

    // Created eagerly, so building the component registers lifecycle callbacks on the Application
    // returned by Controller.getInstance(). Each component instance registers its own tracker.
    private val lifecycleTracker =
        ActivityLifecycleTracker(Controller.getInstance())

    // Kotlin's default lazy is synchronized, so the first getManager call creates the single
    // manager even if calls overlap. Every later call returns that same manager.
    private val mAnalyticsManager by lazy {
        AnalyticsManager(this)
    }

    private val mAnalyticsLifecycleUseCase by lazy {
        // Receives the one shared lifecycleTracker, so the reused use case observes the stream
        // that this component registered.
        AnalyticsLifecycleUseCase(this, lifecycleTracker)
    }


    override fun getTriggerControl(): TriggerControlImpl {
        return TriggerControlImpl(this, product)
    }

    override fun getSettings(): AnalyticsSettings {
        // Builds new settings on each call from the global and sync preferences.
        return AnalyticsSettings(context, preferenceHelper.globalPreferences, preferenceHelper.syncPreferences)
    }

    override fun getDetailsScreenTracker(): DetailsScreenTracker {
        return DetailsScreenTracker(this)
    }

    override fun getRoleTracker(): DefaultAnalyticsGroupUseCase {
        // The role tracker takes the AppInfoProvider that the product looks up by class.
        return DefaultAnalyticsGroupUseCase(this, product.getComponent(AppInfoProvider::class.java))
    }

    override fun getScreenViewTracker(): BaseScreenTracker {
        return BaseScreenTracker(this)
    }

    override fun getEventTracker(): EventTrackerImpl {
        return EventTrackerImpl(this)
    }

    override fun getUserTracker(): UserTrackerImpl {
        return UserTrackerImpl(this)
    }

    override fun getUserProfileUseCase(): UserProfileUseCaseImpl {
        return UserProfileUseCaseImpl(this)
    }

    override fun getLifecycleUseCase(): AnalyticsLifecycleUseCase {
        return mAnalyticsLifecycleUseCase
    }

    override fun initialize() {
        // nothing to do
    }

    override fun getManager(): AnalyticsManager {
       return mAnalyticsManager
    }
}
