/*
 * Builds the pipeline stages that route a deep link to an event. Each stage reads the shared
 * RoutingContext data map and returns an Observable of either an enriched context, made through
 * withData, or a failed or cancelled one. Stages pass results to each other only through data
 * keys: currentEventAction writes "currentEvent", eventExistsAction turns "eventCode" into "pid",
 * and loginRequiredAction may set "passwordlessLoginRequired". So the stages that read "pid" need
 * eventExistsAction earlier in the pipeline, and deselectEventAction needs currentEventAction.
 * Several stages also change global state such as AppStorage's current database and
 * Loader.appInitiated.
 */
package app.routing

import androidx.fragment.app.FragmentActivity
import app.config.ConfigValues
import app.config.SemanticStrings
import app.info.ProductBase as Product
import app.navigation.NavigationComponent
import app.theme.MultiEventComponents
import app.events.EventMapper
import app.router.pipeline.PipelineStage
import app.router.pipeline.RoutingContext
import app.router.pipeline.cancelWithReason
import app.router.pipeline.fail
import app.routing.error.InvalidRoutingContextException
import app.routing.error.PipelineStageFailedException
import app.routing.error.RoutingAbortSignal
import app.routing.error.RoutingStopSignal
import com.selbero.azimov.Loader
import com.selbero.azimov.StringResourceIds2
import com.selbero.azimov.analytics.DialogPresenter
import com.selbero.azimov.cache.SyncStateCache
import com.selbero.azimov.fragments.dialogs.LogoutDialogFragment
import com.selbero.azimov.model.AppStorage
import com.selbero.azimov.model.CachePreferences
import com.selbero.azimov.model.DatabaseManager
import com.selbero.azimov.model.Event
import com.selbero.azimov.cache2.PidCache
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.SyncPreferences
import com.selbero.azimov.util.NetworkUtils
import com.selbero.azimov.feedback.Feedback
import io.reactivex.Observable
import java.lang.ref.WeakReference

class EventRoutes {
    /**
     * Each factory call builds a new PipelineStage, and none of them keeps fields between calls;
     * all state lives in the context or in the singletons they touch.
     */
    companion object actions {

        fun comingSoonAction(): PipelineStage {
            // The context passes on only when the event in "pid" has active equal to 1; any other
            // value fails with RoutingAbortSignal, and a missing "pid" fails as an invalid
            // context.
            return PipelineStage("Check if event is coming soon") { context ->
                if (context.data["pid"] == null) {
                    Observable.just(context.fail(InvalidRoutingContextException("pid key not populated.", Throwable())))
                } else {
                    val event: Event = context.data["pid"] as Event
                    if (event.active == 1) {
                        Observable.just(context)
                    } else {
                        Observable.just(context.fail(PipelineStageFailedException("Event code is not active.", RoutingAbortSignal)))
                    }
                }
            }
        }

        fun currentEventAction(): PipelineStage {
            return PipelineStage("Get currently selected event") { context ->
                val currentEvent: String? = AppStorage.getCurrentDbName()

                // A null or empty database name leaves the context unchanged, so "currentEvent"
                // stays unset and later stages treat it as meaning no event is selected.
                if (currentEvent != null && currentEvent.isNotEmpty()) {
                    Observable.just(context.withData(mapOf("currentEvent" to currentEvent)))
                } else {
                    Observable.just(context)
                }
            }
        }

        fun deselectEventAction(): PipelineStage {
            // The current event is left only when "currentEvent" and "eventCode" are both set and
            // differ; e.g. current "a" with code "b" resets state, while "a" with "a", or no
            // current event, passes through untouched.
            return PipelineStage("Deselect current event") { context ->
                if (
                    context.data["currentEvent"] != null &&
                    context.data["eventCode"] != null &&
                    context.data["currentEvent"] != context.data["eventCode"]
                ) {
                    val attendeeApi: AttendeeApi = AttendeeApi.getInstance()

                    // With an attendee login, multi-profile enabled and the product feature off,
                    // the user must confirm logging out first; otherwise the reset happens at once
                    // without asking.
                    if (attendeeApi.hasAttendeeLogin() && ConfigValues.attendeeMultiProfile() && !Product.getInstance().isFeatureEnabled) {
                        // This Observable emits nothing until the dialog's listener gets a result,
                        // so the pipeline waits on the user's answer; it then emits exactly one
                        // context and completes.
                        Observable.create { emitter ->
                            val dialog = DialogPresenter.createLogoutDialogWithMessage(false, SemanticStrings.getLogoutSwitchEvents(), true) as LogoutDialogFragment
                            dialog.setListener(object : BooleanCallback {
                                override fun onResult(logout: Boolean?) {
                                    if (logout == true) {
                                        CachePreferences.getInstance().clear()
                                        AppStorage.resetCurrentDb()
                                        Loader.appInitiated = false
                                        // Storing null rather than removing the key still makes
                                        // selectEventAction see no current event, since it checks
                                        // the value with == null.
                                        val updated = context.withData(mapOf("currentEvent" to null))
                                        emitter.onNext(updated)
                                    } else {
                                        // Any answer other than true, including null, cancels the
                                        // routing instead of failing it.
                                        val cancelled = context.cancelWithReason("User cancelled")
                                        emitter.onNext(cancelled)
                                    }

                                    emitter.onComplete()
                                }
                            })
                        }
                    } else {
                        CachePreferences.getInstance().clear()
                        AppStorage.resetCurrentDb()
                        Loader.appInitiated = false
                        Observable.just(context.withData(mapOf("currentEvent" to null)))
                    }
                } else {
                    Observable.just(context)
                }
            }
        }

        fun eventExistsAction(): PipelineStage {
            return PipelineStage("Check if event exists") { context ->
                if (context.data["eventCode"] == null) {
                    Observable.just(context.fail(InvalidRoutingContextException("eventCode key not populated.", Throwable())))
                } else {
                    // The code from "eventCode" is looked up, and if it is found the mapped event
                    // model is stored under "pid" for the later stages.
                    val eventCode = context.data["eventCode"] as String
                    val megComponent = Product.getInstance()
                        .getComponent(MultiEventComponents::class.java)

                    // When the lookup ends without a value, defaultIfEmpty emits the failed
                    // context with RoutingStopSignal; that context is built every time the stage
                    // runs but is emitted only on an empty result.
                    megComponent.createEventQuery().findById(eventCode)
                        .map { event ->
                            // Call the mapper function
                            val eventModel = EventMapper.toEventModel(event)

                            context.withData(mapOf("pid" to eventModel))
                        }
                        .defaultIfEmpty(
                            context.fail(
                                PipelineStageFailedException(
                                    "Could not find event code specified in deeplink.",
                                    RoutingStopSignal
                                )
                            )
                        )
                        .toObservable()
                }
            }
        }

        fun loginRequiredAction(): PipelineStage {
            return PipelineStage("Check if event requires login and prompt user") { context ->
                if (context.data["pid"] == null) {
                    Observable.just(context.fail(InvalidRoutingContextException("pid key not populated.", Throwable())))
                } else {
                    Observable.create { emitter ->
                        val weakActivity = context.data["currentActivity"] as? WeakReference<*>
                        val currentActivity = weakActivity?.get() as FragmentActivity?
                        if (currentActivity == null) {
                            emitter.onNext(context.fail(InvalidRoutingContextException("Reference to activity lost.", Throwable())))
                            emitter.onComplete()
                        } else {
                            val event = context.data["pid"] as Event

                            // Login is needed only when the event can be accessed and no sync
                            // token is stored for its id; otherwise the context passes through
                            // unchanged.
                            if (event.canAccess() && !SyncPreferences.hasToken(event.id)) {
                                val rawPath = context.data["rawPath"] as String

                                // A magic-link path carrying both "token" and "refresh" skips the
                                // interactive login here and only flags
                                // "passwordlessLoginRequired", which selectEventAction later reads
                                // to log in with those values.
                                if (rawPath.startsWith("/magic-link") && context.data.containsKey("token") && context.data.containsKey(
                                        "refresh"
                                    )) {
                                    // if we are checking magic link path, make sure the deeplink has params
                                    emitter.onNext(context.withData(mapOf("passwordlessLoginRequired" to true)))
                                    emitter.onComplete()
                                } else {
                                    // The context is emitted only if runAfterLogin runs this
                                    // runnable; no other branch here completes the stream.
                                    val success = Runnable {
                                        emitter.onNext(context)
                                        emitter.onComplete()
                                    }

                                    event.runAfterLogin(currentActivity, true, success)
                                }
                            } else {
                                emitter.onNext(context)
                                emitter.onComplete()
                            }
                        }
                    }
                }
            }
        }

        fun firstScreenAction(): PipelineStage {
            return PipelineStage("Get First Screen for Event") { context ->
                val navItems = Product.getInstance().getComponent(NavigationComponent::class.java).navigationUseCase

                // The first value of the navigation use-case stream supplies the default item,
                // whose URI string is stored as "firstScreenUri". With no default item the context
                // passes on unchanged, and an empty use-case stream makes firstOrError emit an
                // error.
                navItems.firstOrError()
                    .flatMapMaybe { useCase -> useCase.getDefaultItem() }
                    .map { navMenuItem -> context.withData(mapOf("firstScreenUri" to navMenuItem.uri.toString())) }
                    .defaultIfEmpty(context)
                    .toObservable()
            }
        }

        fun selectEventAction(): PipelineStage {
            // A function reference to the private overload below, which takes the context and does
            // the work.
            return PipelineStage("Select event", ::selectEventAction)
        }

        private fun selectEventAction(context: RoutingContext): Observable<RoutingContext> {
            // Selection runs only when no event is current, which covers both a missing key and
            // the null written by deselectEventAction; otherwise only the passwordless step below
            // applies.
            if (context.data["currentEvent"] == null) {

                if (context.data["pid"] == null) {
                    return Observable.just(context.fail(InvalidRoutingContextException("pid key not populated.", Throwable())))
                }

                if (context.data["currentActivity"] == null) {
                    return Observable.just(context.fail(InvalidRoutingContextException("currentActivity key not populated.", Throwable())))
                }

                val event = context.data["pid"] as Event
                val weakActivity = context.data["currentActivity"] as? WeakReference<*>
                val currentActivity = weakActivity?.get() as FragmentActivity?

                if (currentActivity == null) {
                    return Observable.just(context.fail(InvalidRoutingContextException("Reference to FragmentActivity was lost.", Throwable())))
                }

                val applicationContext = currentActivity.applicationContext
                AppStorage.setCurrentDbName(event.id)
                AppStorage.setCurrentPidOriginalId(event.originalId)

                val product = Product.getInstance()
                product.applyPasswordConfig(event)

                val pidCache = PidCache.getInstance(applicationContext)
                pidCache.markAccessed(event.id)
                SyncStateCache.getInstance().clearInstance()
                val prepared = DatabaseManager.prepareDatabase(applicationContext)

                // The stage fails only when the database could not be prepared and no network is
                // available: the user sees the connection message and the current database is
                // reset.
                if (!prepared && !NetworkUtils.isNetworkAvailable()) {
                    Feedback.create().setMessageRes(StringResourceIds2.internet_connection_required).show()
                    AppStorage.resetCurrentDb()

                    return Observable.just(context.fail(PipelineStageFailedException("Event code is not available offline", Throwable())))
                }
            }

            // Login using magic link code
            return Observable.create { emitter ->
                if (!context.data.containsKey("passwordlessLoginRequired")) {
                    // Only the presence of "passwordlessLoginRequired" is checked, not its value;
                    // without the key the context passes on unchanged.
                    emitter.onNext(context)
                    emitter.onComplete()
                } else {
                    // "token" and "refresh" must be Strings here; loginRequiredAction sets the
                    // flag only when both keys exist.
                    val token = context.data["token"] as String
                    val refresh = context.data["refresh"] as String

                    AttendeeApi.getInstance().loginPasswordless(token, refresh, object : BooleanCallback {
                        override fun onResult(aBoolean: Boolean?) {
                            // Only true counts as success and is stored as "passwordlessResult";
                            // false or null resets the current database and fails the stage, even
                            // when the event was already current before this stage.
                            if (aBoolean == true) {
                                val loginResultContext = context.withData(mapOf("passwordlessResult" to aBoolean))
                                emitter.onNext(loginResultContext)
                                emitter.onComplete()
                            } else {
                                // Failed passwordless login
                                AppStorage.resetCurrentDb()

                                // The failure branch emits one failed context and then completes
                                // the stream.
                                emitter.onNext(context.fail(PipelineStageFailedException("Passwordless authentication failed", Throwable())))
                                emitter.onComplete()
                            }
                        }
                    })
                }
            }
        }
    }
}
