package app.survey.cache.version

import e.a.a.d_2
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Reads and writes the survey and answer version strings as Rx streams.
 */
interface VersionPersistence {
    fun saveSurveyVersion(version: String): Completable
    fun getSurveyVersion(): Single<d_2<String>>
    fun saveAnswerVersion(version: String): Completable
    fun getAnswerVersion(): Single<d_2<String>>
}
