/*
 * Drives SurveyAdapter inside a RecyclerView in a Robolectric activity whose main looper is
 * paused. Nothing runs on the main thread until settle idles it, so each step is followed by
 * settle before anything is asserted. TestObservers count every emission, so a duplicate answer or
 * submit would fail the assertValues checks.
 */
package app.survey.presenter

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.survey.R
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import survey.model.SurveyAnswer
import survey.model.SurveySubmitViewModel
import survey.model.SurveyTextQuestionViewModel
import survey.model.SurveyTitleViewModel
import survey.model.TextQuestionAnswerViewModel
import java.util.concurrent.TimeUnit

/**
 * The survey list joins its rows to the question holders: typed answers leave through answers(),
 * an answer coming back is set on the bound holder without a second subscription, and the submit
 * row leaves through submits().
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class SurveyAdapterTest {

    @Test
    fun typedAnswersAndSubmitsLeaveTheListOnceEach() {
        // setup() takes the activity through its lifecycle, so the list attaches to a live window.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        // The list gets a fixed 480 by 800 size, enough for all three rows to be laid out as
        // children.
        activity.setContentView(FrameLayout(activity).apply { addView(list, 480, 800) })
        val adapter = SurveyAdapter()
        list.adapter = adapter
        val answers = TestObserver<SurveyAnswer<*>>()
        val submits = TestObserver<SurveySubmitViewModel>()
        // Both observers subscribe before any row is bound.
        adapter.answers().subscribe(answers)
        adapter.submits().subscribe(submits)

        val empty = TextQuestionAnswerViewModel("s1", emptyList(), "q3", null, null)
        val submit = SurveySubmitViewModel("s1", emptyList(), "Submit", false)
        adapter.updateList(listOf(SurveyTitleViewModel("Session feedback"), SurveyTextQuestionViewModel("q3", "Anything else?", empty), submit))
        settle(list)
        // Title, question and submit rows are all laid out as children.
        assertEquals(3, list.childCount)

        // Child 1 is the question row.
        val text = list.getChildAt(1).findViewById<EditText>(R.id.et_survey_question_item)!!
        text.setText("Great talk")
        settle(list)
        // awaitCount returns on its timeout without failing; assertValues then reports a missing
        // value.
        answers.awaitCount(1)
        val typed = empty.copy(value = "Great talk")
        // Exactly one value: the empty answer copied with the typed text.
        answers.assertValues(typed)

        // the answer comes back from the store: same row, no new subscription, later edits build on it
        val saved = typed.copy(answerId = "a1")
        // Same question id as before, now with the stored answer.
        adapter.updateList(listOf(SurveyTitleViewModel("Session feedback"), SurveyTextQuestionViewModel("q3", "Anything else?", saved), submit))
        settle(list)
        text.setText("Great talk!")
        settle(list)
        answers.awaitCount(2)
        // The second edit is built on the stored answer, keeping answerId "a1", and there are
        // exactly two values in total.
        answers.assertValues(typed, saved.copy(value = "Great talk!"))

        // Child 2 is the submit row.
        list.getChildAt(2).findViewById<View>(R.id.btn_survey_submit)!!.performClick()
        settle(list)
        submits.awaitCount(1)
        submits.assertValues(submit)
    }

    /**
     * Five rounds of advancing the paused main looper by 500 ms, with short sleeps so work on
     * other threads can post back. Then an explicit measure and layout at the list's size so the
     * children reflect the latest adapter data.
     */
    private fun settle(list: RecyclerView) {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }
}
