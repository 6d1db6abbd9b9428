/*
 * Keeps the survey and answer version strings in preferences under two fixed keys. Every read and
 * write is deferred until subscription. A null version is stored as an empty string, and an empty
 * stored string reads back as an empty Optional. Saving null or "" therefore both make the next
 * read empty.
 */
package app.survey.cache.version

import app.info.PreferenceProvider
import com.annimon.stream.Optional
import io.reactivex.Completable
import io.reactivex.Single

class PreferenceVersionPersistence(
        private val preferenceHelper: PreferenceProvider
) : VersionPersistence {

    /**
     * The write happens on subscribe. An exception thrown by putString reaches the subscriber as
     * onError through Completable.create.
     */
    override fun saveSurveyVersion(version: String?): Completable {
        return Completable
                .create { emitter ->
                    preferenceHelper.syncPreferences.putString(KEY_SURVEY_VERSION, version ?: "")
                    emitter.onComplete()
                }
    }

    override fun getSurveyVersion(): Single<Optional<String>> {
        // Runs the read only when subscribed, passing the stored string, or null when the key was
        // never written, to Optional.ofNullable.
        return Single
                .create<Optional<String>> { emitter -> emitter.onSuccess(Optional.ofNullable(preferenceHelper.syncPreferences.getString(KEY_SURVEY_VERSION, "").ifEmpty { null })) }
    }

    override fun saveAnswerVersion(version: String?): Completable {
        return Completable
                .create { emitter ->
                    preferenceHelper.syncPreferences.putString(KEY_ANSAWER_VERSION, version ?: "")
                    emitter.onComplete()
                }
    }

    /**
     * Example: after saveAnswerVersion("7") this emits Optional.of("7"). After
     * saveAnswerVersion(null), or when the key was never written, getString returns "" and this
     * emits Optional.empty().
     */
    override fun getAnswerVersion(): Single<Optional<String>> {
        return Single
                .create<Optional<String>> { emitter -> emitter.onSuccess(Optional.ofNullable(preferenceHelper.syncPreferences.getString(KEY_ANSAWER_VERSION, "").ifEmpty { null })) }
    }

    companion object {
        private const val KEY_SURVEY_VERSION = "com.pritelor.library.feature.surveys.data.survey.version"
        private const val KEY_ANSAWER_VERSION = "com.pritelor.library.feature.surveys.data.answer.version"
    }
}
