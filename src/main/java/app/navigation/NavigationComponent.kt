/*
 * Keeps one shared, replayable NavPresenter for the navigation menu and rebuilds it whenever the
 * login state or stored app data changes. Login and logout bus events and AppStorage change
 * callbacks all lead to loadNavigation. That method builds a fresh presenter on the io scheduler
 * and pushes it into a BehaviorSubject. initialize must run before these triggers are registered,
 * and the first read of navigationUseCase starts the initial load.
 */
package app.navigation

import android.content.Context
import app.beacon.BeaconComponent
import app.core.ResultCallback
import app.attendee.sync.DefaultRoleStore
import app.info.DebugSettings
import app.info.ProductBase
import app.navigation2.NavigationRepository
import app.navigation3.NavPresenter
import app.navmenu.MenuTheme
import com.pritelor.core.navigation.view.item.MenuItemViewFactory
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolderFactory
import com.squareup.otto.Subscribe
import com.selbero.azimov.model.AppStorage
import com.selbero.azimov.model.DatabaseManager
import com.selbero.azimov.database.UserDataStore
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.LogUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

open class NavigationComponent : ResultCallback, AppStorage.Listener {

    private val disposables = CompositeDisposable()

    val menuItemViewFactory by lazy {
        MenuItemViewFactory()
    }

    val menuItemViewHolderFactory by lazy {
        MenuItemViewHolderFactory()
    }

    /**
     * The first read starts a load. The BehaviorSubject then replays its latest presenter, so
     * subscribers that arrive after a load has finished still receive the current menu.
     */
    val navigationUseCase: Observable<NavPresenter> by lazy {
        loadNavigation()
        navigationSubject
    }

    @Subscribe
    fun onAttendeeLogin(onAttendeeLogin: AttendeeApi.LoginSuccessEvent) {
        loadNavigation()
    }

    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.LogoutEvent) {
        loadNavigation()
    }

    override fun initialize() {
        EventBus.register(this)
        AppStorage.addListener(this)
    }

    override fun onChanged() {
        loadNavigation()
    }

    fun createMenuItemView(context: Context): MenuTheme {
        return MenuTheme(context)
    }

    /**
     * This subject is never completed or errored, because failed loads are only logged.
     * Subscribers therefore keep the last presenter that loaded successfully.
     */
    private val navigationSubject: BehaviorSubject<NavPresenter> = BehaviorSubject.create()

    private fun loadNavigation() {

        // Clearing disposes any load still running. When triggers come in quick succession, such
        // as a login followed by a storage change, only the newest load can emit, and an older
        // presenter cannot overwrite a newer one.
        disposables.clear()
        disposables.add(Single.create(NavigationLoader)
            .subscribeOn(Schedulers.io())
            .subscribe(
                navigationSubject::onNext,
                ErrorLogger
            ))
    }

    // Builds the presenter from the event database, the user database and the beacon component.
    private object NavigationLoader : SingleOnSubscribe<NavPresenter> {
        override fun subscribe(emitter: SingleEmitter<NavPresenter>) {
            // If no database is open, null is passed on to NavigationRepository as the event
            // database.
            val d = DatabaseManager.getOpenDatabase()
            val database = d?.database
            val userDatabase =
                UserDataStore.getInstance().writableDatabase

            val triggerManager = ProductBase
                .getInstance()
                .getComponent(BeaconComponent::class.java)
                .beaconManager


            val navigationRepository = NavigationRepository(database)
            val roleStore = DefaultRoleStore(userDatabase)
            val navPresenter = NavPresenter(
                navigationRepository,
                roleStore,
                AttendeeApi.getInstance(),
                DebugSettings.getInstance(),
                triggerManager
            )

            // Any exception thrown earlier in this method is routed by Single.create to
            // ErrorLogger, so it never reaches the subject.
            emitter.onSuccess(navPresenter)
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {

            // Only the message is logged, at verbose level, and the stack trace is dropped.
            LogUtils.logVerbose("NavigationComponent", t.message)
        }
    }

    companion object
}
