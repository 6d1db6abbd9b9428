/*
 * Product subclass that plugs proxy implementations into the base application's hook methods,
 * choosing each one from ProxyConfig flags and otherwise deferring to the superclass result. The
 * register overrides each call super first and then add recommendation, navigation, contact-me and
 * module bindings on top of the base registrations. The create and get overrides read the shared
 * config field, and two of them also use the shared authHelper or player fields. All three fields
 * are open, so a subclass can replace the config, helper or resolver these hooks use.
 */
package app.proxy

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.resources.ContactMeModule
import app.extensions.componentOf
import app.info.AppInfoProvider
import app.info.ProductBase as Product
import app.navigation.NavigationComponent
import app.proxy.auth.ProxyAuthHelper
import app.config.proxy.ProxyConfig
import app.proxy.contact.ContactMeRepository
import app.sync.favorites.ProxyFavoriteSyncApi
import app.meetings.proxy.MeetingCellView
import app.meetings.proxy.MeetingSyncSource
import app.meetings.personaltime.PersonalTimeSource
import app.proxy.recommendation.ProxyRecommendationsModule
import app.proxy.registration.ProxyFavoriteFactory
import app.proxy.registration.ProxyRegistrationApi
import app.proxy.registration.ProxyRegistrationCheck
import app.proxy.registration.ProxyRegistrationGate
import app.sync.types.ProxyHeaderInterceptor
import app.proxy.brarora.BraroRaModule
import app.survey.badge.SurveyCountComponent
import app.recommendations.core.DefaultRecommendationsAppComponent
import app.recommendations.core.RecommendationsAppComponent
import recommendation.ui.RecommendationsComponent
import recommendation.ui.RecommendationsModule
import app.sessionstate.SessionStateResolver
import app.sessionstate.SessionStateTheme
import app.res.drawable.BraroRaScreen
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.Event2
import com.selbero.azimov.model.Meeting
import com.selbero.azimov.preferences.DatedView
import com.selbero.azimov.preferences.ServiceProvider
import com.selbero.azimov.profile2.TileCreator
import com.selbero.azimov.services.FavoriteSyncApi
import com.selbero.azimov.services.NotificationOptions
import com.selbero.azimov.services.RegistrationTask

/**
 * the product for the proxy application
 * @param context the context for this application
 */
open class ProxyApplication
protected constructor(context: Context) : Product(context) {
    // Read by every create and get override below; its uses* flags decide between a proxy
    // implementation and the base one.
    open val config: ProxyConfig = ProxyConfig()

    // Receives each PID event passed to applyPasswordConfig and records its auth source and proxy
    // flags.
    open val authHelper : ProxyAuthHelper = ProxyAuthHelper()

    /**
     * resolves session states for this application
     */
    open val player: SessionStateResolver = SessionStateResolver(SessionStateTheme())

    // With registrations enabled this returns a registration API whose requests carry proxy
    // headers, built from the app info provider and two more components resolved by type;
    // otherwise it returns the base value, which may be null.
    override fun getNoOpService(): RegistrationTask? {
        return if (config.usesRegistrations()) {
            ProxyRegistrationApi(
                    config,
                    ProxyHeaderInterceptor(componentOf<AppInfoProvider>(), componentOf(), componentOf()))
        } else super.getNoOpService()
    }

    override fun registerMappings() {
        super.registerMappings()
        // Added after the base mappings, so the proxy recommendations module supplies the factory
        // for the recommendations app component.
        bindComponentFactory((RecommendationsAppComponent::class.java), ProxyRecommendationsModule())
    }

    override fun registerComponents() {
        super.registerComponents()
        // Runs after super, then puts the default recommendations component, built around this
        // application, and the survey count component into the navigation slot.
        putComponent((RecommendationsAppComponent::class.java), DefaultRecommendationsAppComponent(this))
        putComponent((NavigationComponent::class.java), SurveyCountComponent())
    }

    override fun registerDefaultComponents() {
        super.registerDefaultComponents()
        registerModule(ProxyModule(context))
        // The lambda defers building the repository; its three dependencies are resolved by type
        // through componentOf only when the lambda runs.
        registerModule(ContactMeModule(context, this) {
            ContactMeRepository(
                componentOf<AppInfoProvider>(),
                componentOf(),
                componentOf()
            )
        })
    }

    override fun registerSecondaryServices() {
        super.registerSecondaryServices()
        putService((RecommendationsComponent::class.java), RecommendationsModule(this))
        putService((BraroRaScreen::class.java), BraroRaModule())
    }

    override fun applyPasswordConfig(pid: Event) {
        super.applyPasswordConfig(pid)
        // Base handling runs first, then the helper stores the auth source and copies the proxy
        // flags found in the event's extra JSON.
        authHelper.injectPidValues(pid)
    }

    override fun createScreenController(meeting: Meeting, activity: FragmentActivity) : DatedView{
        // The top-right-icon flag alone picks the proxy meeting cell view over the base screen
        // controller.
        return if (config.usesTopRightIcon()) {
            MeetingCellView(meeting, activity)
        } else {
            super.createScreenController(meeting, activity)
        }
    }

    override fun createDisplayProvider() : TileCreator {
        return if (config.usesRegistrations()) {
           ProxyFavoriteFactory()
        } else super.createDisplayProvider()
    }

    override fun createHelpProvider() : FavoriteSyncApi {
        // Branch order matters: the combined favorites-and-registrations case must come first or
        // the registrations-only branch would catch it. Example: favorites true and registrations
        // false yields ProxyFavoriteSyncApi.
        return when {
            config.usesFavorites() && config.usesRegistrations() -> ProxyRegistrationGate()
            config.usesRegistrations() -> ProxyRegistrationCheck()
            config.usesFavorites() -> ProxyFavoriteSyncApi()
            else -> super.createHelpProvider()
        }
    }

    override fun getAuthHandler(): ServiceProvider? {
        // Meetings take precedence: with both the meetings and personal-times flags set, a
        // MeetingSyncSource is returned.
        return when {
            (config.usesMeetings()) -> return MeetingSyncSource()
            (config.usesWelroTia()) -> return PersonalTimeSource()
            else -> super.getAuthHandler()
        }
    }

    override fun createBadgeProvider(context: Context?, m: Event2?) : NotificationOptions? {
        return if (config.usesRegistrations()) {
            // In the registrations branch the badge comes from the session state resolver using
            // only m, which may be null; context is not passed on.
            player.resolveSessionState(m)
        } else super.createBadgeProvider(context, m)
    }
}
