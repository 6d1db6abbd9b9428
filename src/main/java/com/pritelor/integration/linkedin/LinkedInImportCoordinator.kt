/*
 * Runs LinkedIn profile and photo imports only once a valid session exists, asking the attendee
 * API to sign in first when needed. Each import starts its fetch on the io scheduler and keeps the
 * subscription in one CompositeDisposable. dispose therefore cancels every fetch still in flight.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.pritelor.integration.linkedin.attendee.DeferredPeopleFetcher
import com.pritelor.integration.linkedin.attendee.PeopleFetcher
import com.selbero.azimov.preferences.BooleanCallback
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

open class LinkedInImportCoordinator(
    private val importPhotoUseCase: PeopleFetcher,
    private val importProfileUseCase: DeferredPeopleFetcher,
    private val loginManager: LoginManager
) {

    /**
     * Holds every import subscription so that dispose can cancel them together.
     */
    protected val disposables = CompositeDisposable()

    open fun importProfile(
        attendeeApi: LinkedInAttendeeApi,
        activity: Activity,
        onFinishListener: BooleanCallback
    ) {
        runAuthenticated(attendeeApi, activity, onFinishListener) { callingActivity, finishListener ->
            val loginCallback = attendeeApi.createLoginCallback(callingActivity, finishListener)
            // There is no observeOn, so both callbacks below run on an io scheduler thread.
            val single = importProfileUseCase.fetchAttendeeExtensions().subscribeOn(Schedulers.io())
            // subscribeBy takes the error handler first. A failed fetch sends a null message, and
            // a successful one hands the map to the login callback.
            disposables += single.subscribeBy(
                { loginCallback.onMessage(null) }) { map -> loginCallback.onValues(map) }
        }
    }

    open fun importPhoto(
        attendeeApi: LinkedInAttendeeApi,
        activity: Activity,
        onFinishListener: BooleanCallback
    ) {
        runAuthenticated(attendeeApi, activity, onFinishListener) { _, finishListener ->
            val single = importPhotoUseCase.fetchAttendeeExtensions().subscribeOn(Schedulers.io())
            // A failed fetch reports false directly. On success the map goes to updateProfile,
            // which receives the finish listener.
            disposables += single.subscribeBy(
                { finishListener.onResult(false) }) { map ->
                attendeeApi.updateProfile(
                    map,
                    null,
                    finishListener
                )
            }
        }
    }

    open fun dispose() {
        // clear() disposes the current subscriptions but, unlike dispose(), leaves the container
        // able to accept new ones for later imports.
        this.disposables.clear()
    }

    // Runs the block right away when logged in, otherwise after a successful login.
    protected fun runAuthenticated(
        attendeeApi: LinkedInAttendeeApi,
        activity: Activity,
        onFinishListener: BooleanCallback,
        block : (Activity, BooleanCallback) -> Unit
    ) {
        // With a valid session, the block receives the original activity even if it is not a
        // FragmentActivity.
        if (this.loginManager.isSessionValid()) {
            block(activity, onFinishListener);
        } else {
            // Waiting for sign-in requires a FragmentActivity, and any other activity fails at
            // once with false.
            val fragmentActivity = activity as? FragmentActivity
            if (fragmentActivity != null) {
                // Holding the activity weakly keeps the pending callback from keeping it alive
                // while sign-in runs.
                val reference = WeakReference<FragmentActivity>(fragmentActivity)
                attendeeApi.onSessionReady(fragmentActivity, object : BooleanCallback {
                    override fun onResult(success: Boolean?) {
                        var strongActivity: FragmentActivity? = reference.get()
                        if (strongActivity != null) {
                            // A null or false result counts as failure, as does an activity that
                            // has been collected, and both end in false.
                            if (success != true) {
                                strongActivity = null
                            }
                            if (strongActivity != null) {
                                block(strongActivity, onFinishListener);
                                return
                            }
                        }
                        onFinishListener.onResult(false)
                    }
                })
            } else {
                onFinishListener.onResult(false)
            }
        }
    }

}
