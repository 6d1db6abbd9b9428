/*
 * Wires the recommendation objects together and keeps the current user preferences and database in
 * two BehaviorSubjects that many objects share. initialize registers for event-bus events, opens
 * the database and publishes default preferences. Login and logout publish fresh preferences and
 * reopen the database, so anything subscribed to the subjects picks up the new user's data. The
 * local store and repository are created once, lazily. Provider, hider, submitter and sync
 * properties build a new object on every access. A sync-complete event starts a recommendation
 * sync.
 */
package app.recommendations.core

import android.annotation.SuppressLint
import app.extensions.LogHelper
import app.info.ProductBase
import recommendations.RecommendationsRepository
import app.recommendations.cache.RecommendationStore
import app.recommendations.cache.RecommendationTable
import app.recommendations.cache.RecommendationRepository
import app.match.loader.DefaultApiRegistry
import app.recommendation.AttendeeStatusSync
import app.recommendation.ClearRecommendationsOnLogin
import app.recommendation.FilteredRecommendationsProvider
import app.recommendation.HideRecommendationsUseCase
import app.recommendation.RatingSubmitter
import app.recommendation.RecommendationHider
import app.recommendation.RecommendationLoader
import app.recommendation.RecommendationMapper
import app.recommendation.RecommendationSubmitter
import app.recommendation.RecommendationsFetcher
import app.recommendation.RecommendationsProvider
import com.selbero.azimov.preferences.PreferenceStore
import com.selbero.azimov.database.UserDataStore
import com.selbero.azimov.model.UserPreferences
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AppUtils
import com.squareup.otto.Subscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import net.sqlcipher.database.SQLiteDatabase
import java.util.Calendar

open class DefaultRecommendationsAppComponent(private val product: ProductBase) : RecommendationsAppComponent {

    /**
     * BehaviorSubject replays its latest value to new subscribers, so objects built before the
     * first emission receive it once it arrives.
     */
    private val preferenceSubject = BehaviorSubject.create<PreferenceStore>()

    private val databaseSubject = BehaviorSubject.create<SQLiteDatabase>()

    // A fresh settings reader on every access
    override val settings: RecommendationSettings
        get() = DefaultRecommendationSettings()

    private val storeFactory = DefaultApiRegistry()

    /**
     * Created once and bound to databaseSubject, so database reopens after login or logout reach
     * it without rebuilding it.
     */
    open val recommendationsLocalStore: RecommendationRepository by lazy {
        RecommendationStore(databaseSubject)
    }

    open val recommendationsRepository: RecommendationsRepository by lazy { RecommendationsRepository(storage, recommendationsLocalStore, preferenceSubject) }

    override val storage: DefaultApiRegistry
        get() = storeFactory

    //  DEAL WITH LOGIN / LOGOUT
    @Subscribe
    fun onLogin(login: AttendeeApi.LoginSuccessEvent) {
        // Republishing lets subscribers reload preferences for the newly logged-in user.
        preferenceSubject.onNext(UserPreferences.getDefault())
        loadDatabase()
    }

    // DEAL WITH LOGIN / LOGOUT
    @Subscribe
    fun onLogout(logout: AttendeeApi.LogoutEvent) {
        preferenceSubject.onNext(UserPreferences.getDefault())
        loadDatabase()
    }

    /**
     * A new provider is built on each access, with the Calendar taken at that moment.
     */
    override val provider: RecommendationsProvider
        get() = FilteredRecommendationsProvider(
            createRepository(),
            settings,
            preferenceSubject,
            Calendar.getInstance(),
            this.product.createConfig()
        )

    override val matchesProvider: RecommendationHider
        get() = HideRecommendationsUseCase(
            recommendationsRepository,
            RecommendationMapper()
        )

    override val cache: RecommendationSubmitter
        get() = RatingSubmitter(storage)

    /**
     * Shares the single lazy local store with the repository.
     */
    override val syncSource: AttendeeStatusSync
        get() = ClearRecommendationsOnLogin(
            settings,
            recommendationsLocalStore
        )

    override fun initialize() {
        // Registration is posted to the main thread; the database open below does not wait for it.
        AppUtils.runOnMainThread(Runnable { EventBus.register(this) })
        loadDatabase()
        preferenceSubject.onNext(UserPreferences.getDefault())
    }

    // Opens the user database off the main thread and publishes it to the subject
    @SuppressLint("CheckResult")
    private fun loadDatabase() {
        // Runs on the io scheduler; the returned Disposable is not kept, so the open cannot be
        // cancelled.
        Single.create(DatabaseOpener)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer { databaseSubject.onNext(it) }, DatabaseErrorLogger)
    }

    @Subscribe
    fun onSyncAllData(syncAllData: AttendeeApi.SyncCompleteEvent) {
        RecommendationSyncHelper().syncRecommendations()
    }

    /**
     * Open so subclasses can supply another loader; the provider getter calls this on each access.
     */
    open fun createRepository(): RecommendationLoader {
        return RecommendationsFetcher(settings, recommendationsRepository, RecommendationMapper())
    }

    private object DatabaseErrorLogger : Consumer<Throwable> {
        /**
         * Only logs the error, so databaseSubject gets no new value and its subscribers keep the
         * earlier database or keep waiting.
         */
        override fun accept(e: Throwable) {
            LogHelper.logMessage(TAG, "newUserDatabase: " + e.message)
        }

    }

    private object DatabaseOpener : SingleOnSubscribe<SQLiteDatabase> {
        override fun subscribe(emitter: SingleEmitter<SQLiteDatabase>) {
            val m = UserDataStore.getInstance()
            // The recommendation table is created or upgraded before the database is emitted, so
            // every subscriber sees it in place; a throw here reaches the error logger.
            m.createOrUpgradeTable(RecommendationTable)
            emitter.onSuccess(m.writableDatabase)
        }
    }

    companion object {
        private const val TAG = "DefaultRecommendationsAppComponent"
    }
}
