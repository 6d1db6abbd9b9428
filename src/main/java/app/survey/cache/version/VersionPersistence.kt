/*
 * Stores and reads the survey and answer version strings. Reads give an Optional that may be
 * empty.
 */
package app.survey.cache.version

import com.annimon.stream.Optional
import io.reactivex.Completable
import io.reactivex.Single

interface VersionPersistence {
    fun saveSurveyVersion(version: String?): Completable
    fun getSurveyVersion(): Single<Optional<String>>
    fun saveAnswerVersion(version: String?): Completable
    fun getAnswerVersion(): Single<Optional<String>>
}
