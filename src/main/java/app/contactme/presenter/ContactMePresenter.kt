/*
 * Turns contact-screen intents into result streams that the MVI base reduces into view state. A
 * submission emits RequestSending first through startWith, then calls the repository, records a
 * request key in a shared preference set, and emits a completion result. Displaying emits a single
 * result. One preference store is created per presenter and used by every submission.
 */
package app.contactme.presenter

import app.contactme.factory.ContactMeRepositoryProvider
import app.contactme.ui.ContactMeViewState
import app.contactme.intent.ContactMeIntent
import app.contactme.intent.ContactMeIntent.DisplayView
import app.contactme.intent.ContactMeIntent.SubmitContactMe
import app.contactme.state.ContactMeResult
import app.contactme.state.ContactMeResult.RequestComplete
import app.contactme.state.ContactMeResult.RequestSending
import app.contactme.state.ContactMeState
import app.info.PreferenceProvider
import com.selbero.azimov.preferences.PreferenceStore
import io.reactivex.Observable

open class ContactMePresenter(protected open val contactMeProvider: ContactMeRepositoryProvider) :
  ContactMePresenterBase() {

  private val cache: PreferenceStore =
    PreferenceProvider().syncPreferences

  override val initialIntent: ContactMeIntent get() = DisplayView()

  override val initialState: ContactMeState get() = ContactMeState(
    viewScreen = ContactMeViewState.Error
  )

  /**
   * The intent type is sealed, so this when must be exhaustive, and each new intent subclass needs
   * a branch here.
   */
  override fun mapIntent(intent: ContactMeIntent): Observable<ContactMeResult> {
    return when (intent) {
      is SubmitContactMe -> submitContactMe(intent)
      is DisplayView -> displayView(intent)
    }
  }

  /**
   * Submits the contact request and records subtype + objId in the "contactRequests" preference set
   * @param intent The ContactMeIntent.SubmitContactMe containing the objId, subtype, and contactMeReason
   * @return Returns ContactMeResult
   */
  protected open fun submitContactMe(intent: SubmitContactMe): Observable<ContactMeResult> {
    // The key is subtype followed by objId with no separator, so "booth" and "42" give "booth42",
    // and a null part becomes the text "null". The key is stored whether or not the request
    // succeeded.
    return contactMeProvider.getRepository().contactMe(intent.objId, intent.subtype, intent.contactMeReason)
      .map<ContactMeResult> { result ->
        val s = intent.subtype + intent.objId
        if (cache.contains("contactRequests")) {
          val localCache = cache.getStringSet("contactRequests", emptySet()).toMutableSet()
          // The stored set is copied, added to and written back.
          localCache.add(s)
          cache.putStringSet("contactRequests", localCache)
        } else {
          // On the first submission no set exists yet, so a new set holding only this key is
          // written.
          val s = HashSet<String>()
          s.add(intent.subtype + intent.objId)
          cache.putStringSet("contactRequests", s)
        }
        if (result.success) {
          RequestComplete(true, "approved")
        } else {
          RequestComplete(false, "approved")
        }
      }
      .startWith(RequestSending())
  }

  /**
   * Emits one DisplayView result synchronously, and that result reduces to the Error view screen.
   */
  protected open fun displayView(intent: DisplayView): Observable<ContactMeResult> =
    Observable.just<ContactMeResult>(
      ContactMeResult.DisplayView()
    )
}
