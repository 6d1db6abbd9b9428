/*
 * Tests SurveyPresenter with SurveyMapper over a fake SurveysComponent and a recording Screen.
 * Surveys rebuilds its one survey from stored and submitted on every route, so each listing
 * reflects what earlier answer and submit calls recorded. Screen exposes subjects the test pushes
 * into and keeps every rendered state. open attaches the presenter, emits the session option and
 * settles, and assertions read the last rendered state.
 */
package app.survey.presenter

import android.os.Looper
import app.res.dimen.SurveySemantics
import app.res.dimen.SurveysComponent
import app.survey.answer2.AnswerDto
import app.survey.answer2.AnswerProcessor
import app.survey.answer2.AnswerResult
import app.survey.answer2.TextAnswerDto
import app.survey.dto.AttendeeStatusSource
import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyDTO
import app.survey.dto.SurveyResult
import app.survey.dto.SurveyUseCase
import app.survey.dto.TextQuestionItemDTO
import app.survey.link.SurveyLinkProvider
import app.surveys.state.SurveyViewState
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import survey.model.LinkedObjectViewModel
import survey.model.SurveyAnswer
import survey.model.SurveySubmitViewModel
import survey.model.SurveyTextQuestionViewModel
import survey.submit.SubmitDTO
import survey.submit.SubmitResult
import survey.submit.SubmitSurveyUseCase

/**
 * The survey screen's presenter with its mapper and state reducer: the surveys of the shown object
 * are listed, an answer given on screen is stored and shown, a submit marks the survey sent, and
 * a submit the service refuses shows the error state.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyPresenterTest {

    /**
     * The single linked object in every DTO the fake builds.
     */
    private val session = listOf(LinkedObjectDto("session", "1"))

    /**
     * Only submitButtonTitle and submitButtonSubmittedTitle are checked; the other texts just fill
     * the interface.
     */
    private val texts = object : SurveySemantics {
        override val emptyTitle = "No surveys"
        override val emptySubtitle = ""
        override val errorTitle = "Error"
        override val errorSubtitle = ""
        override val loginTitle = "Log in"
        override val loginSubtitle = ""
        override val loginCallToAction = "Log in"
        override val detailsSectionTitle = "Surveys"
        override val detailsSectionSubtitle = ""
        override val submitButtonTitle = "Submit"
        override val submitButtonSubmittedTitle = "Submitted"
    }

    /** The use cases of the surveys component, over one survey with one text question. */
    private inner class Surveys(private val refuse: Boolean) : SurveysComponent {
        /**
         * Set by the answer processor; null until an answer is submitted.
         */
        var stored: AnswerDto<*>? = null
        /**
         * Set only by an accepted submit, so it stays null when refuse is true.
         */
        var submitted: SubmitDTO? = null

        /**
         * Built anew on each call: the answer's id and value come from stored (both null before
         * any answer), and the submit flag is true once submitted is set.
         */
        private fun survey(): SurveyDTO {
            val answer = TextAnswerDto("s1", session, "q3", stored?.answerId, stored?.value as String?)
            return SurveyDTO("s1", "Session feedback", SubmitDTO("s1", session, submitted != null),
                listOf(TextQuestionItemDTO("q3", "Anything else?", answer)))
        }

        override fun initialize() {}

        /**
         * The syncer reports no failures and completes at once.
         */
        override fun createSurveySyncer() = object : SurveyUseCase {
            override fun getResult(): Flowable<SurveyResult.Error> = Flowable.empty()
        }

        /**
         * fromCallable calls survey() on each subscription, so every route sees the current stored
         * and submitted.
         */
        override fun createSurveyEventsHandler() = object : SurveyLinkProvider {
            override fun route(linkedObjectDTO: LinkedObjectDto): Observable<SurveyResult> =
                Observable.fromCallable { SurveyResult.Success(listOf(survey())) }
        }

        /**
         * Records the answer with answerId "a1" added and returns that copy as the Success.
         */
        override fun createAnswerRepository() = object : AnswerProcessor {
            override fun submit(answerDTO: AnswerDto<*>): Maybe<AnswerResult> {
                stored = (answerDTO as TextAnswerDto).copy(answerId = "a1")
                return Maybe.just(AnswerResult.Success(stored!!))
            }
        }

        /**
         * With refuse set, it returns an Error and leaves submitted untouched; otherwise it
         * records the DTO with submitted true and returns it as the Success.
         */
        override fun createSurveyListViewModel() = object : SubmitSurveyUseCase {
            override fun submit(submitSurveyDTO: SubmitDTO): Observable<SubmitResult> =
                if (refuse) {
                    Observable.just(SubmitResult.Error(IllegalStateException("refused")))
                } else {
                    submitted = submitSurveyDTO.copy(submitted = true)
                    Observable.just(SubmitResult.Success(submitted!!))
                }
        }
    }

    /**
     * answers and submits are PublishSubjects, so only values pushed after attachView reach the
     * presenter; options keeps its latest value for later subscribers; observeCompleted never
     * emits.
     */
    private class Screen : SurveyScreenViewModel {
        val answers = PublishSubject.create<SurveyAnswer<*>>()
        val options = BehaviorSubject.create<LinkedObjectViewModel>()
        val submits = PublishSubject.create<SurveySubmitViewModel>()
        /**
         * Every rendered state, in order; the tests read the last one.
         */
        val states = mutableListOf<SurveyViewState>()

        override fun observeAnswers(): Observable<SurveyAnswer<*>> = answers
        override fun observeOptions(): Observable<LinkedObjectViewModel> = options
        override fun observeCompleted(): Observable<Boolean> = Observable.never()
        override fun observeSubmit(): Observable<SurveySubmitViewModel> = submits
        override fun render(viewState: SurveyViewState) {
            states += viewState
        }
    }

    /**
     * Reports the user as attending.
     */
    private val attending = object : AttendeeStatusSource(object : AttendeeApi() {}) {
        override fun observeAttending(): Observable<Boolean> = Observable.just(true)
    }

    /**
     * The session option is emitted after attachView, so the presenter is already subscribed to
     * it.
     */
    private fun open(surveys: Surveys): Screen {
        val screen = Screen()
        SurveyPresenter(surveys, attending, SurveyMapper(texts)).attachView(screen)
        screen.options.onNext(LinkedObjectViewModel("session", "1"))
        settle()
        return screen
    }

    /**
     * Ten rounds of a 30 ms sleep, letting background work post its results, then idling the main
     * looper to run them.
     */
    private fun settle() {
        repeat(10) {
            Thread.sleep(30)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * single() throws unless the state holds exactly one text-question row.
     */
    private fun question(state: SurveyViewState) = state.data.filterIsInstance<SurveyTextQuestionViewModel>().single()

    private fun submitRow(state: SurveyViewState) = state.data.filterIsInstance<SurveySubmitViewModel>().single()

    @Test
    fun aSurveyIsAnsweredAndSubmitted() {
        val surveys = Surveys(refuse = false)
        val screen = open(surveys)
        val listed = screen.states.last()
        // The first row carries the survey title.
        assertEquals("Session feedback", listed.data.first().title)
        assertEquals("Submit", submitRow(listed).title)

        // The answer is built from the listed one, so it keeps its survey, links and null id.
        screen.answers.onNext(question(listed).answer.copy(value = "Great talk"))
        settle()
        assertEquals("Great talk", question(screen.states.last()).answer.value)
        // The store received the value, and the relisted survey shows it.
        assertEquals("Great talk", surveys.stored?.value)

        // Pushes the submit row exactly as the last state shows it.
        screen.submits.onNext(submitRow(screen.states.last()))
        settle()
        assertNotNull(surveys.submitted)
        val sent = submitRow(screen.states.last())
        // After the submit, the row is marked submitted and uses submitButtonSubmittedTitle.
        assertTrue(sent.submitted)
        assertEquals("Submitted", sent.title)
    }

    @Test
    fun aRefusedSubmitShowsTheErrorStateAndLeavesTheSurveyUnsent() {
        val surveys = Surveys(refuse = true)
        val screen = open(surveys)

        // This Surveys refuses, so the submit yields a SubmitResult.Error.
        screen.submits.onNext(submitRow(screen.states.last()))
        settle()
        assertNotNull(screen.states.last().error)
        // A refused submit records nothing, so the survey stays unsent.
        assertEquals(null, surveys.submitted)
    }
}
