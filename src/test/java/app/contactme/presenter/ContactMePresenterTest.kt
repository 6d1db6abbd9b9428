/*
 * Drives ContactMePresenter with a fake ContactMeService wrapped in the real
 * ContactMeRepositoryImpl, so only the service edge is replaced. Each test subscribes a
 * TestObserver to the presenter's state stream and then sends a SubmitContactMe intent. It waits
 * for four states and then checks what the service received, the loading state just before the
 * last one, the success flag and the request remembered in the sync preferences.
 */
package app.contactme.presenter

import app.contactme.factory.ContactMeRepositoryProvider
import app.contactme.intent.ContactMeIntent
import app.contactme.repository.ContactMeRepository
import app.contactme.repository.ContactMeRepositoryImpl
import app.contactme.service.ContactMeService
import app.contactme.state.ContactMeState
import app.contactme.ui.ContactMeViewState
import app.info.PreferenceProvider
import app.resources.ContactMeResult
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * A contact request from the contact-me screen goes to the service with the object, its type and
 * the message, the screen shows loading and then the outcome, and the request is remembered so
 * the detail button reads "submitted".
 */
@RunWith(RobolectricTestRunner::class)
class ContactMePresenterTest {

    /**
     * Records each call's object id, subtype and reason in order; JUnit creates a new test
     * instance per test, so the list starts empty every time.
     */
    private val sent = mutableListOf<Triple<String?, String?, String?>>()

    private fun presenter(accepted: Boolean) = ContactMePresenter(object : ContactMeRepositoryProvider {
        override fun getRepository(): ContactMeRepository = ContactMeRepositoryImpl(object : ContactMeService {
            override fun contactMe(objId: String?, subtype: String?, contactMeReason: String?): Observable<ContactMeResult> {
                sent += Triple(objId, subtype, contactMeReason)
                // Emits a single result carrying the accepted flag and then completes, so each
                // submit produces exactly one outcome.
                return Observable.just(ContactMeResult(accepted))
            }
        })
    })

    private fun submit(accepted: Boolean): List<ContactMeState> {
        val presenter = presenter(accepted)
        val states = TestObserver<ContactMeState>()
        presenter.state.subscribe(states)
        presenter.sendIntent(ContactMeIntent.SubmitContactMe("et1", "Speaker", "Please call me"))
        // Polls every 10 ms until four states have arrived or 5000 ms pass; if fewer arrive, the
        // list is simply shorter and the index checks below fail.
        states.awaitCount(4, { Thread.sleep(10) }, 5000)
        return states.values()
    }

    @Test
    fun aRequestIsSentShownAndRemembered() {
        val states = submit(accepted = true)

        assertEquals(listOf(Triple<String?, String?, String?>("et1", "Speaker", "Please call me")), sent)
        assertEquals(ContactMeViewState.Loading, states[states.size - 2].viewScreen)
        assertEquals(true, states.last().successful)
        // The remembered entry is the subtype followed by the object id: "Speaker" + "et1" gives
        // "Speakeret1".
        assertTrue(PreferenceProvider().syncPreferences.getStringSet("contactRequests", emptySet()).contains("Speakeret1"))
    }

    @Test
    fun aRefusedRequestShowsTheError() {
        val states = submit(accepted = false)

        assertEquals(false, states.last().successful)
        assertEquals(ContactMeViewState.Idle, states.last().viewScreen)
    }
}
