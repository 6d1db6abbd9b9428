/*
 * Drives LinkedIn sign-in: requestLogin dispatches the /login_linkedin navigation at most once per
 * pending attempt and returns a Single fed by the next onLoginResult call, so every caller waiting
 * at that moment gets the same outcome. Logout clears the stored account, and also runs when the
 * event bus posts an attendee logout.
 */
package com.pritelor.integration.linkedin

import com.squareup.otto.Subscribe
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.ReplaceInfoUtil
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicBoolean

open class LoginManager(private val accountManager: LinkedInAccountStore) {
    private val loginSubject = PublishSubject.create<Boolean>()
    private val loginRequested = AtomicBoolean()

    init {
        AppUtils.runOnMainThread {
            EventBus.register(this)
        }
    }

    open fun isSessionValid(): Boolean {
        val account = accountManager.loadAccount()
        // Valid only with a stored token whose expiresAt, in epoch milliseconds, is still in the
        // future.
        return account?.token != null && account.expiresAt > System.currentTimeMillis()
    }

    @Subscribe
    fun attendeeLogout(onAttendeeLogout: AttendeeApi.LogoutEvent) {
        logout()
    }

    open fun requestLogin(): Single<Boolean> {
        if (!loginRequested.getAndSet(true)) {
            AppUtils.runOnMainThread {
                ReplaceInfoUtil.dispatch(Nav("/login_linkedin"))
            }
        }
        return loginSubject.firstOrError()
    }

    open fun logout() {
        accountManager.saveAccount(null)
    }

    fun onLoginResult(success: Boolean) {
        loginRequested.set(false)
        // The flag is cleared before emitting so a subscriber reacting to this result can start a
        // new request; a result emitted while nobody is subscribed is lost.
        loginSubject.onNext(success)
    }
}
