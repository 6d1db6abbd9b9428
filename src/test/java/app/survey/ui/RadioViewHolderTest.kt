/*
 * Checks that the single-select row restores the saved choice as the checked radio button. It also
 * checks that the row emits an answer only for the change the test makes afterwards, and not for
 * the restore during bind.
 */
package app.survey.ui

import android.os.Looper
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.survey.R
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import survey.model.SingleSelectQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyItemOptionViewModel
import survey.model.SurveySingleSelectQuestionViewModel

@RunWith(RobolectricTestRunner::class)
class RadioViewHolderTest {

    @Test
    fun restoresTheSavedChoiceAndReportsOnlyTheUsersChange() {
        val context = RuntimeEnvironment.getApplication()
        // the single-select row has the same two views as the multi-select one
        val view = LayoutInflater.from(context).inflate(R.layout.survey_multi_select_question_row, FrameLayout(context), false)
        val holder = RadioViewHolder(view)
        // The saved value "a" is the first option's id, so bind must check child 0.
        val answer = SingleSelectQuestionAnswerViewModel("s1", emptyList(), "q1", null, "a")
        val options = listOf(SurveyItemOptionViewModel("a", "Yes"), SurveyItemOptionViewModel("b", "No"))
        val observer = TestObserver<SurveyAnswer<*>>()

        // The observer is attached before any change, so an emission caused by the restore would
        // show up as an extra value. The test expects exactly one.
        holder.bind(SurveySingleSelectQuestionViewModel("q1", "Again?", options, answer)).subscribe(observer)
        val group = view.findViewById<RadioGroup>(R.id.rg_survey_question_options)!!
        assertTrue((group.getChildAt(0) as RadioButton).isChecked)
        (group.getChildAt(1) as RadioButton).isChecked = true
        // Runs queued main-looper work so that a posted emission has reached the observer.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the value differs from the saved answer, so every other field is carried over from
        // it.
        observer.assertValues(answer.copy(value = "b"))
    }
}
