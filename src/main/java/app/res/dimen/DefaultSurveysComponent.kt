/*
 * Builds and wires the surveys module. One lazily created OkHttpClient feeds the remote sources,
 * and one BehaviorSubject of the encrypted SQLite database feeds the local sources; each pair
 * forms a cached repository, one for survey items and one for answers. Factory methods hand out
 * fresh use cases built around those shared repositories. The database is opened on a background
 * thread at initialize, on logout, on a storage change and on reset, and each opening pushes a new
 * handle into the subject. Otto bus events start syncs on login and after a full data sync.
 */
package app.res.dimen

import android.content.Context
import app.attendee.sync.AttendeeProfileManager
import app.info.AppInfoProvider
import app.info.PreferenceProvider
import app.info.ProductBase
import app.survey.cache.version.PreferenceVersionPersistence
import app.survey.answer.SurveyRepository as AnswerRepository
import app.survey.answer.SurveyAnswerRepository as DefaultAnswerRepository
import app.survey.answer.db.AnswerSetTable
import app.survey.answer.db.AnswerSurveyTable
import app.survey.answer.db.AnswerTable
import app.survey.answer.db.SqliteSurveyAnswerStore as LocalAnswerDataSource
import survey.answers.sync.SurveyAnswerRepository as EbAnswerRemoteDataSource
import survey.item.SurveyRepositoryImpl as DefaultSurveyRepository
import survey.item.SurveyItemConverter
import survey.item.SurveyRepository
import app.survey.link.store.SurveyLinkStore as LocalDataSource
import app.survey.link.store.SurveyItemTable
import app.survey.link.store.SurveyLinkTable
import app.survey.link.store.SurveyTable
import survey.remote.sync.SurveySyncRepository as EbRemoteDataSource
import okhttp3.OkHttpClient
import app.survey.dto.SurveyDataSource
import app.survey.dto.SurveyFailureSourceImpl
import app.survey.dto.SurveyItemMapper
import app.survey.dto.SurveyLinkInteractor
import app.survey.dto.SurveyResult
import app.survey.dto.SurveySync
import app.survey.dto.SurveyUseCase
import app.survey.answer2.AnswerMapper
import app.survey.answer2.AnswerProcessor
import app.survey.answer2.AnswerSubmitter
import app.survey.link.SurveyLinkProvider
import app.survey.link.SurveyLinkRouter
import survey.submit.SubmitDTOTransformer
import survey.submit.SubmitSurveyUseCase
import survey.submit.SurveySubmitter
import app.network2.HttpClientConfig
import com.selbero.azimov.model.AppStorage
import com.selbero.azimov.database.UserDataStore
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.LogUtils
import com.squareup.otto.Subscribe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import net.sqlcipher.database.SQLiteDatabase

/**
 * Default layer wiring for the surveys module.
 */
internal class DefaultSurveysComponent(
    private val context: Context,
    private val product: ProductBase)
    : SurveysComponent,
    AppStorage.Listener {

    // The database subject that's used in all the repositories.
    private val databaseSubject: BehaviorSubject<SQLiteDatabase> = BehaviorSubject.create()

    // The settings layers
    val surveySettings: SurveySettings get() = DefaultSurveySettings(context)

    // The network layers
    private val okHttpClient: OkHttpClient by lazy {
        // The client is built once, on first use of a remote source, and both remote sources share
        // it, so its interceptors and certificate pinning apply to every survey request.
        val appInfoProvider = product.getComponent(AppInfoProvider::class.java)
        val userManager = product.getComponent(AttendeeProfileManager::class.java)
        val builder = HttpClientConfig.Builder()
        builder.addCertificatePinning()
        builder.addAppInfoInterceptor(appInfoProvider)
        builder.addAccessTokenInterceptor(userManager)
        builder.addAuthInterceptors(userManager, appInfoProvider)
        builder.build()
    }

    // Data sources for the survey items
    val surveyRepositoryConfig: SurveyRepository get() = ebSurveyRepository

    /**
     * Gets the subject rather than a database, so it can be built before openDatabase has emitted;
     * a BehaviorSubject hands its latest handle to each new subscriber.
     */
    private val localSurveyDataSource: LocalDataSource by lazy {
        LocalDataSource(
            databaseSubject,
            SurveyItemConverter())
    }
    /**
     * baseUrl is read once here, so a later change to CONFIG_surveys_base_url does not reach this
     * instance.
     */
    private val remoteSurveyDataSource: EbRemoteDataSource by lazy {
        EbRemoteDataSource(
            SurveyItemConverter(),
            okHttpClient,
            surveySettings.baseUrl)
    }
    /**
     * The only item repository of the component; surveyRepositoryConfig and every use case below
     * point at this same instance.
     */
    private val ebSurveyRepository: DefaultSurveyRepository by lazy {
        DefaultSurveyRepository(
            localSurveyDataSource,
            remoteSurveyDataSource,
            PreferenceVersionPersistence(PreferenceProvider()))
    }

    // Data sources for the survey answer
    val surveyDataSource: AnswerRepository get() = ebAnswerRepository

    private val localAnswerDataSource: LocalAnswerDataSource by lazy {
        LocalAnswerDataSource(
            databaseSubject)
    }
    private val remoteAnswerDataSource: EbAnswerRemoteDataSource by lazy {
        EbAnswerRemoteDataSource(
            okHttpClient,
            surveySettings.baseUrl)
    }
    private val ebAnswerRepository: DefaultAnswerRepository by lazy {
        DefaultAnswerRepository(
            localAnswerDataSource,
            remoteAnswerDataSource,
            PreferenceVersionPersistence(PreferenceProvider()))
    }

    // Configurators of surveys.
    fun createSurveySyncTask(): SurveySync {
        // Each call builds a new SurveySync with a new syncer; only the repositories underneath
        // are shared.
        return SurveySync(createSurveySyncer(), surveySettings)
    }

    fun createSurveyAnswerSyncer(): SurveyDataSource {
        return SurveyLinkInteractor(
            ebSurveyRepository,
            ebAnswerRepository,
            SurveyItemMapper())
    }

    /**
     * Opens the database on a background thread. Errors are only logged.
     */
    private fun openDatabase() {
        // The subscription is neither stored nor disposed; each call runs the initializer again on
        // the io scheduler and, on success, replaces the subject's current value.
        Single.create(DatabaseInitializer)
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<SQLiteDatabase> {
                // This is emitted off the main thread, so subscribers of databaseSubject receive
                // the handle on an io thread unless they switch schedulers.
                databaseSubject.onNext(it)
            }, DatabaseErrorLogger)
    }

    @Subscribe
    fun onAttendeeLogin(event: AttendeeApi.LoginSuccessEvent) {
        // Runs a fresh syncer's getResult off the main thread; a stream error only reaches the
        // verbose log.
        createSurveySyncer().getResult().subscribeOn(Schedulers.io()).subscribe(SyncSuccessHandler, SyncErrorLogger)
    }

    @Subscribe
    fun onAttendeeLogout(event: AttendeeApi.LogoutEvent) {
        openDatabase()
    }

    @Subscribe
    fun onAttendeeSyncAllData(event: AttendeeApi.SyncCompleteEvent) {
        // Each completed attendee sync starts a background survey sync, and the SurveyResult.Error
        // value it emits is logged at wtf level.
        createSurveySyncTask().syncSurveys().subscribeOn(Schedulers.io()).subscribe(SyncFailureLogger)
    }

    // Override methods
    override fun createSurveyListViewModel(): SubmitSurveyUseCase {
        return SurveySubmitter(
            createSurveySyncer(),
            ebAnswerRepository,
            SubmitDTOTransformer())
    }

    /**
     * Built from the public repository getters, so the first call forces creation of both lazy
     * repositories and, through their remote sources, the OkHttpClient.
     */
    override fun createSurveySyncer(): SurveyUseCase {
        return SurveyFailureSourceImpl(
            surveyRepositoryConfig,
            surveyDataSource)
    }

    override fun createAnswerRepository(): AnswerProcessor {
        return AnswerSubmitter(
            ebAnswerRepository,
            AnswerMapper())
    }

    override fun createSurveyEventsHandler(): SurveyLinkProvider {
        return SurveyLinkRouter(createSurveyAnswerSyncer())
    }

    /**
     * A change of the app storage (the database opened or reset) needs the survey tables to be registered again and
     * the subject refreshed.
     */
    override fun onChanged() {
        // The new handle replaces the subject's value, and current subscribers receive it as well.
        openDatabase()
    }

    fun onDatabaseReset() {
        openDatabase()
    }

    /**
     * Opens the survey tables once when the product sets the component up.
     */
    override fun initialize() {
        openDatabase()
    }

    /**
     * Simple task to initialize the appropriate tables in the application database.
     */
    private object DatabaseInitializer : SingleOnSubscribe<SQLiteDatabase> {
        override fun subscribe(source: SingleEmitter<SQLiteDatabase>) {
            // Every survey table is created or upgraded before the writable handle is obtained, so
            // a subscriber never receives a database missing them.
            val userDB = UserDataStore.getInstance()
            userDB.createOrUpgradeTable(SurveyTable)
            userDB.createOrUpgradeTable(SurveyItemTable)
            userDB.createOrUpgradeTable(SurveyLinkTable)
            userDB.createOrUpgradeTable(AnswerSetTable)
            userDB.createOrUpgradeTable(AnswerSurveyTable)
            userDB.createOrUpgradeTable(AnswerTable)
            val db = userDB.writableDatabase
            // SQLite leaves foreign key enforcement off for each connection by default, so it is
            // switched on for this handle before the handle is shared.
            db.execSQL("PRAGMA foreign_keys=ON;")
            // An exception from any step above ends the Single with an error for
            // DatabaseErrorLogger instead, and the subject keeps its previous value.
            source.onSuccess(db)
        }
    }

    /**
     * Error logger for database errors
     */
    private object DatabaseErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
                // Only the message is logged, at verbose level; the stack trace is dropped.
                LogUtils.logVerbose("DefaultSurveysComponent", t.message)
        }
    }

    private object SyncSuccessHandler : Consumer<SurveyResult.Error> {
        override fun accept(t: SurveyResult.Error) {

        }
    }

    private object SyncErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.logVerbose("DefaultSurveysComponent", t.message)
        }
    }

    private object SyncFailureLogger : Consumer<SurveyResult.Error> {
        override fun accept(t: SurveyResult.Error) {
            // Logged at wtf level with the failure's reason, unlike the verbose logging of the
            // other error paths.
            LogUtils.logWtf("DefaultSurveysComponent", "Survey background sync failed: " + t.reason)
        }
    }

    companion object
}
