package app.proxy.brarora

import app.sync.types.ApiRequestException
import app.sync.types.ProxyUrlBuilder
import app.sync.types.SyncType
import app.sync.types.getMissingClusterGroupException
import app.config.proxy.ProxyConfig
import app.brarora.model.BraroRa
import app.brarora.model.BraroRaSource
import com.selbero.azimov.Controller
import com.selbero.azimov.services.SyncPreferences
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

open class ProxyBraroRaRepository : BraroRaSource {
    /**
     * BehaviorSubject replays the latest count to new subscribers of unreadCount.
     */
    private val unreadCountSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    val unreadCount: Observable<Int> = unreadCountSubject

    open val userId: String
        get() = SyncPreferences.getExternalUserId()

    open val token: String
        get() = SyncPreferences.getExternalToken()

    override fun getSurveys(): Flowable<BraroRa> {
        return Flowable.create({ source ->
            val restBuilder = ProxyUrlBuilder(ProxyConfig())
            val parameters = mapOf<String, Any>("sso_id" to userId,
                "sso_token" to token)
            val apiRequest = restBuilder.createInterceptor(SyncType.WEB_SURVEYS)
            apiRequest.get()
            apiRequest.withParams(parameters)
            // A single handler covers success and failure; onComplete always follows, even after
            // onError, which the emitter ignores.
            apiRequest.withJsonCallback { success, errorRequest, result ->
                    if (success && result != null) {
                        val data = result.optJSONObject("data")
                        val entries = data?.optJSONArray("surveys")
                        // A successful response without a surveys array emits nothing and leaves
                        // the stored and published counts unchanged.
                        if (entries != null) {
                            val webSurveys = (0 until entries.length())
                                .map { entries.getJSONObject(it) }
                                .mapNotNull { parseSurvey(it) }

                            // Every parsed survey is counted even after cancellation; only
                            // emission stops. For example, three surveys with one completed give a
                            // count of 2.
                            val incompleteCount = webSurveys.fold(0, { count, survey ->
                                if (!source.isCancelled)
                                    source.onNext(survey)
                                if (survey.isComplete) count
                                else count + 1
                            })
                            // Mode 0 is private mode; the count and check time are persisted for
                            // readers outside this stream.
                            val preferences = Controller.getAppContext().getSharedPreferences("survey_count", 0)
                            preferences.edit().putLong("last_check", System.currentTimeMillis()).apply()
                            preferences.edit().putInt("unreadcount", incompleteCount).apply()
                            unreadCountSubject.onNext(incompleteCount)
                        }
                    } else {
                        // Distinguishes a missing cluster group failure, as ApiRequestException,
                        // from other failures.
                        source.onError(if (getMissingClusterGroupException(errorRequest) != null) {
                            ApiRequestException("Failed to retrieve surveys")
                        } else {
                            Exception("Failed to retrieve surveys")
                        })
                        // On failure the published unread count is reset to 0, not left at its
                        // previous value.
                        unreadCountSubject.onNext(0)
                    }
                    source.onComplete()
                }
            apiRequest.execute()
        }, BackpressureStrategy.BUFFER)
    }

    private fun parseSurvey(surveyJSON: JSONObject): BraroRa? {
        val title = surveyJSON.optString("name")
        val status = surveyJSON.optString("status")
        val url = surveyJSON.optString("url")
        // Surveys without a name or url are dropped; any status other than "completed", including
        // empty, counts as incomplete.
        return if (title.isNotEmpty() && url.isNotEmpty()) {
            BraroRa(title, status == "completed", url)
        } else {
            null
        }
    }

    companion object
}
