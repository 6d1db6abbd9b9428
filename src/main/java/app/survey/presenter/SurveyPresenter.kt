/*
 * Presenter that turns a survey screen's events into one stream of view states. On attach it
 * builds four action streams (the initial load gated by attendee status, dismissal, per-answer
 * submission, and whole-survey submit followed by a reload) and merges them. Each action is folded
 * into the previous SurveyViewState by the action's own reduce. Work subscribes on the io
 * scheduler and renders on the Android main thread, and detaching clears the subscriptions so a
 * later attach starts fresh.
 */
package app.survey.presenter

import app.res.dimen.SurveysComponent
import app.survey.dto.AttendeeStatusSource
import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyResult
import app.survey.answer2.AnswerResult
import survey.submit.SubmitResult
import survey.error.SurveyPresentationException
import survey.model.LinkedObjectViewModel
import app.surveys.state.SurveyAction
import app.surveys.state.SurveyViewState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class SurveyPresenter(
    private val component: SurveysComponent,
    private val loginInteractor: AttendeeStatusSource,
    private val transformer: SurveyMapper,
) : SurveyItemViewModelBase() {

    /**
     * Holds the merged state subscription; detachView clears it rather than disposing it, so the
     * same container can take a new subscription on the next attach.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each emitted answer is mapped to a DTO and submitted through a fresh repository. Answers
     * that fail mapping, non-success results and results with no view model all become
     * Observable.empty(), so only confirmed answers reach the state.
     */
    private fun answerStates(surveyView: SurveyScreenViewModel): Observable<SurveyAction.AnswerChanged> {
        val repository = component.createAnswerRepository()
        return surveyView.observeAnswers()
            .flatMap { answer ->
                transformer.toAnswerDTO(answer)?.let { repository.submit(it).toObservable() } ?: Observable.empty()
            }
            .filter(AnswerFilter)
            .ofType(AnswerResult.Success::class.java)
            .flatMap { result ->
                transformer.toAnswerViewModel(result.answer)?.let { Observable.just(it) } ?: Observable.empty()
            }
            .map { SurveyAction.AnswerChanged(it, transformer) }
    }

    fun subscribe() {
        // With no view attached, subscribe builds nothing.
        view?.let { surveyView ->
            val loadingStates = loadingStates(surveyView)
            val dismissStates = dismissStates(surveyView)
            val answerStates = answerStates(surveyView)
            // The load stream is passed in so that a successful submit replays the whole load
            // path, attendee check included.
            val completeStates = submitAndReload(surveyView, loadingStates)

            // All actions fold into one SurveyViewState that starts as loading.
            // distinctUntilChanged keeps identical consecutive states from reaching the view.
            val subscription = Observable.merge(loadingStates, dismissStates, answerStates, completeStates)
                .scan(SurveyViewState(loading = true), StateReducer)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { state ->
                        view?.render(state)
                    },
                    { error ->
                        view?.render(SurveyViewState(error = error))
                    }
                )
            // The subscription is added only after it has been built.
            disposables.add(subscription)
        }
    }

    private fun fetchRelatedSurveys(
        relatedObject: LinkedObjectViewModel,
    ): Observable<SurveyAction> {
        // The syncer and the events handler are created per fetch, so each load gets its own
        // instances.
        val updateRepositoryUseCase = component.createSurveySyncer()
        val dto = LinkedObjectDto(relatedObject.type, relatedObject.id)
        val relatedSurveys = component.createSurveyEventsHandler().route(dto)
        // publish().autoConnect(2) starts the sync only once both subscribers (the merged emission
        // and the ignoreElements gate) are attached, so the sync runs once while both see its
        // result.
        val remote = updateRepositoryUseCase.getResult().publish().autoConnect(2)
        // Related surveys are requested once the repository update has completed
        val relatedAfterUpdate = remote.ignoreElements().andThen(relatedSurveys)
        // Sync results are emitted first, then related surveys after completion; an Error without
        // a reason gets a generic exception, and Loading is emitted before anything else.
        return Observable.merge(remote.toObservable(), relatedAfterUpdate)
            .map { result ->
                when (result) {
                    is SurveyResult.Success -> toSurveysState(result)
                    is SurveyResult.Error -> result.reason
                        ?.let(SurveyAction::Failed)
                        ?: SurveyAction.Failed(SurveyPresentationException("Unable to retrieve surveys from RelatedSurveyUseCase", Throwable()))
                }
            }
            .startWith(SurveyAction.Loading())
    }

    /**
     * Only true completion events pass, and each one becomes a LoggedIn action.
     */
    private fun dismissStates(surveyView: SurveyScreenViewModel): Observable<SurveyAction.LoggedIn> =
        surveyView.observeCompleted()
            .filter(BooleanFilter)
            .map(EmptyStateMapper)

    private fun loadingStates(surveyView: SurveyScreenViewModel): Observable<SurveyAction> {
        // Only the first options emission is used. Each attending value then starts a new fetch
        // when true or emits LoggedIn when false; with flatMap, earlier fetches keep running when
        // the status changes.
        return surveyView.observeOptions().take(1).firstElement()
            .flatMapObservable { linkedObject ->
                loginInteractor.observeAttending().flatMap { loggedIn ->
                    if (loggedIn) fetchRelatedSurveys(linkedObject)
                    else Observable.just(SurveyAction.LoggedIn())
                }
            }
    }

    private fun submitAndReload(
        surveyView: SurveyScreenViewModel,
        loadStates: Observable<SurveyAction>,
    ): Observable<SurveyAction> {
        // autoConnect(2) waits for the result-mapping branch and the reload branch, so each submit
        // request is sent once and both branches see its result.
        val submitUseCase = component.createSurveyListViewModel()
        val completionObservable = surveyView.observeSubmit()
            .map(transformer::toSubmitDTO)
            .flatMap(submitUseCase::submit)
            .publish()
            .autoConnect(2)

        return completionObservable.map { result ->
            when (result) {
                is SubmitResult.Success -> SurveyAction.SubmitChanged(transformer.toSubmitViewModel(result.submitSurveyDTO))
                is SubmitResult.Error -> SurveyAction.Failed(SurveyPresentationException("Unable to submit survey to SubmitSurveyUseCase", result.reason))
            }
        }.mergeWith(
            completionObservable
                .filter(SubmitFilter)
                .flatMap { loadStates }
        )
    }

    /**
     * An empty mapped list yields Cleared instead of DataLoaded with no items.
     */
    private fun toSurveysState(result: SurveyResult.Success): SurveyAction {
        val items = transformer.toSurveyViewModels(result.surveys)
        return if (items.isEmpty()) {
            SurveyAction.Cleared()
        } else {
            SurveyAction.DataLoaded(items)
        }
    }

    override fun attachView(view: SurveyScreenViewModel) {
        super.attachView(view)
        subscribe()
    }

    override fun detachView() {
        super.detachView()
        disposables.clear()
    }

    private object BooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean) = t
    }

    private object EmptyStateMapper : Function<Boolean, SurveyAction.LoggedIn> {
        override fun apply(it: Boolean) = SurveyAction.LoggedIn()
    }

    private object SubmitFilter : Predicate<SubmitResult> {
        override fun test(it: SubmitResult) = it is SubmitResult.Success
    }

    private object AnswerFilter : Predicate<AnswerResult> {
        override fun test(it: AnswerResult) = it is AnswerResult.Success
    }

    /**
     * The reducer delegates to the action, so each action type decides how it changes the prior
     * state.
     */
    private object StateReducer : BiFunction<SurveyViewState, SurveyAction, SurveyViewState> {
        override fun apply(state: SurveyViewState, partialState: SurveyAction): SurveyViewState = partialState.reduce(state)
    }
}
