/*
 * Shows the surveys linked to an object, by default the current event, and forwards user input to
 * a presenter. The fragment is its own screen view model: it emits the linked object, login
 * outcomes, answers and submits as observables that the presenter consumes on the IO scheduler.
 * The presenter calls render with a view state. render switches between a list of surveys and an
 * empty view that has empty, error, loading and offline states. The first visible list position is
 * saved across recreation and restored once data next arrives.
 */
package app.survey.presenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.info.AppInfoProvider
import app.info.ProductBase as Product
import app.survey.R
import app.res.dimen.SurveysFeature
import app.res.dimen.SurveysComponent
import app.survey.dto.AttendeeStatusSource
import survey.model.LinkedObjectViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyModelMarker
import survey.model.SurveySubmitViewModel
import app.surveys.state.SurveyViewState
import com.pritelor.core.fragment.PresenterFragment
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class SurveyFragment: PresenterFragment<SurveyScreenViewModel, SurveyPresenter>(), SurveyScreenViewModel {

    private lateinit var surveysComponent: SurveysFeature
    private lateinit var surveysAppComponent: SurveysComponent

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private val surveyAdapter = SurveyAdapter()
    private lateinit var emptyView: EmptyView
    private lateinit var linkedObject:LinkedObjectViewModel

    /**
     * Both subjects keep their latest value, so a presenter that subscribes after an emission
     * still receives it. showLoading carries the linked object whose surveys should load, and
     * showLogin signals a cancelled or failed login.
     */
    private val showLoading = BehaviorSubject.create<LinkedObjectViewModel>()
    private val showLogin = BehaviorSubject.create<Boolean>()

    private val lastItemPositionKey = "SurveyFragment.RecyclerView.LastItemPosition"

    private val noPosition = -1
    /**
     * Position to scroll to on the next data render; noPosition means none is pending.
     */
    private var pendingScrollPosition = noPosition

    /**
     * Any login result, success or not, re-emits the linked object so surveys reload. Cancel and
     * failure push true to showLogin instead. Each callback moves to the main thread before
     * emitting.
     */
    private fun buildLoginCallback():AttendeeApi.LoginListener{
        return object : AttendeeApi.LoginListener {
            override fun onLoginResult(result: Boolean) {
                AppUtils.runOnMainThread {
                    emitLinkedObject()
                }
            }

            override fun onLoginCancelled() {
                AppUtils.runOnMainThread {
                    showLogin.onNext(true)
                }
            }

            override fun onLoginFailed() {
                AppUtils.runOnMainThread {
                    showLogin.onNext(true)
                }
            }
        }
    }

    /**
     * Both components must be fetched before super.onCreate, since setup after it may build the
     * presenter, which needs them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        surveysComponent = Product.getInstance().getService(SurveysFeature::class.java)
        surveysAppComponent = Product.getInstance().getComponent(SurveysComponent::class.java)
        super.onCreate(savedInstanceState)
        // linkedObject is assigned only when the fragment has content, and missing parameters fall
        // back to defaults. Example: with no obj_types and no id, the type is event and the id is
        // the app's event code, or empty if that code is null.
        content?.let { content ->
            var type = content.getParamOrEmpty("obj_types")
            var id = content.getParamOrEmpty("id")

            if(type.isEmpty()){
                type = "event"
            }

            if(id.isEmpty()){
                val appInfoProvider = Product.getInstance().getComponent(AppInfoProvider::class.java)
                id = appInfoProvider.info.eventCode.orEmpty()
            }

            linkedObject = LinkedObjectViewModel(type = type, id = id)
        }
    }

    private fun setupEmptyView() {
        // Each builder binds texts to one state number, matching the numbers set by the show
        // methods below: 0 empty, -1 error, 2 offline. State 1, loading, is given no texts here.
        with(surveysComponent.semantics) {
            // Empty state
            EmptyView.Builder
                .of(emptyView)
                .setState2(0)
                .setTitle(emptyTitle)
                .setSubtitle(emptySubtitle)
                .build()

            // Error state
            EmptyView.Builder
                .of(emptyView)
                .setState2(-1)
                .setTitle(errorTitle)
                .setSubtitle(errorSubtitle)
                .build()

            // Offline state, with a retry button
            EmptyView.Builder
                .of(emptyView)
                .setState2(2)
                .setImage(getContext()?.let { ContextCompat.getDrawable(it, R.drawable.ic_survey_default) })
                .setTitle(loginTitle)
                .setSubtitle(loginSubtitle)
                .setButton(retryClickListener, loginCallToAction)
                .build()
        }
    }

    private fun emitLinkedObject(){
        showLoading.onNext(linkedObject)
    }

    /**
     * Used by the offline state's button; each tap starts a login check with a new callback.
     */
    private val retryClickListener = View.OnClickListener{
        AttendeeApi.getInstance().checkLogin(getActivity(), buildLoginCallback())
    }
    private fun showEmptyState(){
        emptyView.state = 0
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }
    private fun showErrorState(){
        emptyView.state = -1
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun showLoadingState(){
        emptyView.state = 1
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun showOfflineState(){
        emptyView.state = 2
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }


    private fun showSurveys(results: List<SurveyModelMarker>) {
        emptyView.state = 0
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        surveyAdapter.updateList(results)

        // Only positions above zero scroll, since 0 is already the top and noPosition means
        // nothing was saved. Example: a saved 7 puts item 7 at the top edge on the first data
        // render, and the reset then stops later updates from jumping back.
        if (pendingScrollPosition > 0) {
            layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0)
            pendingScrollPosition = noPosition
        }
    }

    /**
     * Checks run in priority order and the first match wins. A state with login set shows the
     * offline view even while loading or with an error, and loading outranks error.
     */
    override fun render(viewState: SurveyViewState) = with(viewState) {
        when {
            login -> showOfflineState()
            loading -> showLoadingState()
            error != null -> showErrorState()
            data.isEmpty() -> showEmptyState()
            data.isNotEmpty() -> showSurveys((data))
        }
        return@with
    }


    override fun onDestroy() {
        super.onDestroy()
        surveyAdapter.clearSubscriptions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_survey, container, false)
    }

    /**
     * Surveys are requested after super.onActivityCreated and after the view exists, so the presenter can render
     * as soon as data arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        emitLinkedObject()
        // A missing bundle or key leaves noPosition, so nothing is scrolled.
        pendingScrollPosition = savedInstanceState?.getInt(lastItemPositionKey, noPosition)?.let { it } ?: noPosition
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Before onViewCreated has run, the still-pending value is saved, so a restored position
        // survives a second recreation.
        outState.putInt(lastItemPositionKey, if (::layoutManager.isInitialized) layoutManager.findFirstVisibleItemPosition() else pendingScrollPosition)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(getContext())
        with(layoutManager) {
            setAutoMeasureEnabled(true)
            findFirstVisibleItemPosition()
        }

        recyclerView = view.findViewById<View>(R.id.rv_surveys) as RecyclerView
        with(recyclerView) {
            layoutManager = this@SurveyFragment.layoutManager
            adapter = surveyAdapter
            setNestedScrollingEnabled(true)
            setPreserveFocusAfterLayout(true)
            addItemDecoration(ItemDivider(requireContext()))
        }

        emptyView = view.findViewById<View>(R.id.ev_surveys) as EmptyView
        setupEmptyView()
    }

    /**
     * The fragment itself is the view model that the presenter observes and renders into.
     */
    override fun createView(): SurveyScreenViewModel = this

    /**
     * Emits true whenever a login attempt is cancelled or fails.
     */
    override fun observeCompleted(): Observable<Boolean> = showLogin.observeOn(Schedulers.io())

    override fun observeOptions(): Observable<LinkedObjectViewModel> = showLoading.observeOn(Schedulers.io())


    /**
     * Answers and submits come from the adapter's item views and are switched to the IO scheduler
     * like the other streams.
     */
    override fun observeAnswers(): Observable<SurveyAnswer<*>> =
        surveyAdapter.answers().observeOn(Schedulers.io())

    override fun observeSubmit(): Observable<SurveySubmitViewModel> =
        surveyAdapter.submits().observeOn(Schedulers.io())

    /**
     * The mapper shares the semantics that supply the empty view's texts.
     */
    override fun createPresenter(): SurveyPresenter =
        SurveyPresenter(surveysAppComponent, AttendeeStatusSource(), SurveyMapper(surveysComponent.semantics))
}
