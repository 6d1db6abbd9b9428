/*
 * Checks that the multi-select row shows the saved answer's options as checked, and that each
 * later check change emits a new answer on the stream that bind returns. The holder is bound once
 * and subscribed at once. The box states are then flipped by hand, and the main looper is drained
 * before the emitted values are compared.
 */
package app.survey.ui

import android.os.Looper
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioGroup
import app.survey.R
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import survey.model.MultiSelectQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyItemOptionViewModel
import survey.model.SurveyMultiSelectQuestionViewModel

@RunWith(RobolectricTestRunner::class)
class MultiSelectViewHolderTest {

    @Test
    fun togglingAnOptionAddsOrRemovesItFromTheAnswer() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.survey_multi_select_question_row, FrameLayout(context), false)
        val holder = MultiSelectViewHolder(view)
        // The saved value list is ["a"], which matches the first option's id, so bind must check
        // the first box.
        val answer = MultiSelectQuestionAnswerViewModel("s1", emptyList(), "q1", null, listOf("a"))
        val options = listOf(SurveyItemOptionViewModel("a", "Talks"), SurveyItemOptionViewModel("b", "Food"))
        val observer = TestObserver<SurveyAnswer<*>>()

        // Subscribing right after bind means any emission caused by restoring the saved state
        // would also be recorded, and then the count of two would fail.
        holder.bind(SurveyMultiSelectQuestionViewModel("q1", "What did you like?", options, answer)).subscribe(observer)
        val group = view.findViewById<RadioGroup>(R.id.rg_survey_question_options)!!
        // The stored value stays ["a"], so checking "b" yields ["a", "b"], and then unchecking "a"
        // yields an empty list rather than ["b"].
        assertEquals(true, (group.getChildAt(0) as CheckBox).isChecked)
        (group.getChildAt(1) as CheckBox).isChecked = true
        (group.getChildAt(0) as CheckBox).isChecked = false
        // Runs work posted to the main looper, so emissions queued by the check listeners reach
        // the observer before the assertion.
        shadowOf(Looper.getMainLooper()).idle()

        // each change builds on the stored answer, which only bind or setAnswer changes
        observer.assertValues(answer.copy(value = listOf("a", "b")), answer.copy(value = emptyList()))
    }
}
