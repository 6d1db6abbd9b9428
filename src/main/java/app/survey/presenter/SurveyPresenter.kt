package app.survey.presenter

import app.res.dimen.SurveysComponent
import app.survey.dto.AttendeeStatusSource
import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyResult
import app.survey.answer2.AnswerResult
import survey.submit.SubmitResult
import survey.error.SurveyPresentationException
import survey.model.LinkedObjectViewModel
import app.survey.presenter.state.SurveyState
import app.survey.presenter.state.SurveyViewState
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

    private val disposables = CompositeDisposable()

    private fun answerStates(surveyView: SurveyScreenViewModel): Observable<SurveyViewState.Answer> {
        val repository = component.createAnswerRepository()
        return surveyView.answerIntent
            .flatMap { answer ->
                transformer.toAnswerDTO(answer)?.let { repository.submit(it).toObservable() } ?: Observable.empty()
            }
            .filter(AnswerFilter)
            .ofType(AnswerResult.Success::class.java)
            .flatMap { result ->
                transformer.toSurveyAnswer(result.answer)?.let { Observable.just(it) } ?: Observable.empty()
            }
            .map { SurveyViewState.Answer(it, transformer) }
    }

    fun subscribe() {
        view?.let { surveyView ->
            val loadingStates = loadingStates(surveyView)
            val dismissStates = dismissStates(surveyView)
            val answerStates = answerStates(surveyView)
            val completeStates = submitAndReload(surveyView, loadingStates)

            // All partial states fold into one SurveyState that starts as loading.
            // distinctUntilChanged keeps identical consecutive states from reaching the view.
            val subscription = Observable.merge(loadingStates, dismissStates, answerStates, completeStates)
                .scan(SurveyState(loading = true), StateReducer)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { state ->
                        view?.attach(state)
                    },
                    { error ->
                        view?.attach(SurveyState(error = error))
                    }
                )
            disposables.add(subscription)
        }
    }

    private fun fetchRelatedSurveys(
        relatedObject: LinkedObjectViewModel,
    ): Observable<SurveyViewState> {
        val updateRepositoryUseCase = component.createSurveySyncer()
        val dto = LinkedObjectDto(relatedObject.type, relatedObject.id)
        val relatedSurveys = component.createSurveyEventsHandler().route(dto)
        // autoConnect(2) holds the upstream until both the raw stream and the ignoreElements
        // branch below subscribe, so the update runs once and neither subscriber misses its
        // result.
        val remote = updateRepositoryUseCase.result.publish().autoConnect(2)
        // Related surveys are requested once the repository update has completed
        val relatedAfterUpdate = remote.ignoreElements().andThen(relatedSurveys)
        return Observable.merge(remote.toObservable(), relatedAfterUpdate)
            .map { result ->
                when (result) {
                    is SurveyResult.Success -> toSurveysState(result)
                    is SurveyResult.Error -> result.reason
                        ?.let(SurveyViewState::Error)
                        ?: SurveyViewState.Error(SurveyPresentationException("Unable to retrieve surveys from RelatedSurveyUseCase", Throwable()))
                }
            }
            .startWith(SurveyViewState.Loading())
    }

    private fun dismissStates(surveyView: SurveyScreenViewModel): Observable<SurveyViewState.Dismiss> =
        surveyView.observeCompleted()
            .filter(BooleanFilter)
            .map(EmptyStateMapper)

    private fun loadingStates(surveyView: SurveyScreenViewModel): Observable<SurveyViewState> {
        // Only the first loading intent is used; later intents are ignored, which is why reloads
        // go through submitAndReload instead.
        return surveyView.loadingIntent.take(1).firstElement()
            .flatMapObservable { linkedObject ->
                loginInteractor.observeAttending().flatMap { loggedIn ->
                    if (loggedIn) fetchRelatedSurveys(linkedObject)
                    else Observable.just(SurveyViewState.Dismiss())
                }
            }
    }

    private fun submitAndReload(
        surveyView: SurveyScreenViewModel,
        loadStates: Observable<SurveyViewState>,
    ): Observable<SurveyViewState> {
        val submitUseCase = component.createSurveyListViewModel()
        val completionObservable = surveyView.submitIntent
            .map(transformer::toSubmitDTO)
            .flatMap(submitUseCase::submit)
            .publish()
            .autoConnect(2)

        return completionObservable.map { result ->
            when (result) {
                is SubmitResult.Success -> SurveyViewState.Submitted(transformer.toSubmitViewModel(result.submitSurveyDTO))
                is SubmitResult.Error -> SurveyViewState.Error(SurveyPresentationException("Unable to submit survey to SubmitSurveyUseCase", result.reason))
            }
        }.mergeWith(
            completionObservable
                .filter(SubmitFilter)
                .flatMap { loadStates }
        )
    }

    private fun toSurveysState(result: SurveyResult.Success): SurveyViewState {
        val items = transformer.toSurveyViewModels(result.surveys)
        // An empty mapped list gives a distinct Empty state instead of an item list with no
        // entries.
        return if (items.isEmpty()) {
            SurveyViewState.Empty()
        } else {
            SurveyViewState.Items(items)
        }
    }

    /**
     * Each attach subscribes again. detachView clears the disposables so subscriptions do not pile
     * up across attaches.
     */
    override fun attach(view: SurveyScreenViewModel) {
        super.attach(view)
        subscribe()
    }

    override fun detachView() {
        super.detachView()
        // clear() rather than dispose() leaves the container usable for the next attach.
        disposables.clear()
    }

    private object BooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean) = t
    }

    private object EmptyStateMapper : Function<Boolean, SurveyViewState.Dismiss> {
        override fun apply(it: Boolean) = SurveyViewState.Dismiss()
    }

    private object SubmitFilter : Predicate<SubmitResult> {
        override fun test(it: SubmitResult) = it is SubmitResult.Success
    }

    private object AnswerFilter : Predicate<AnswerResult> {
        override fun test(it: AnswerResult) = it is AnswerResult.Success
    }

    private object StateReducer : BiFunction<SurveyState, SurveyViewState, SurveyState> {
        override fun apply(state: SurveyState, partialState: SurveyViewState): SurveyState = partialState.reduce(state)
    }
}
