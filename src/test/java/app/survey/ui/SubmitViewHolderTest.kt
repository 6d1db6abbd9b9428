/*
 * Checks that binding the submit row twice updates the button text. It also checks that a click
 * emits the model of the latest bind on the stream returned by the first bind.
 */
package app.survey.ui

import android.os.Looper
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import app.survey.R
import io.reactivex.observers.TestObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import survey.model.SurveySubmitViewModel

@RunWith(RobolectricTestRunner::class)
class SubmitViewHolderTest {

    @Test
    fun aClickEmitsTheModelOfTheLatestBind() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.survey_submit_row, FrameLayout(context), false)
        val holder = SubmitViewHolder(view)
        val first = SurveySubmitViewModel("s1", emptyList(), "Send", false)
        val second = first.copy(title = "Send again")
        val observer = TestObserver<SurveySubmitViewModel>()

        // Only the first bind's stream is observed and the second bind's return value is dropped.
        // This shows the first stream still reports clicks, carrying the newer model.
        holder.bind(first).subscribe(observer)
        holder.bind(second)
        val button = view.findViewById<Button>(R.id.btn_survey_submit)!!
        button.performClick()
        // Drains the main looper, so a click emission posted there arrives before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Send again", button.text.toString())
        observer.assertValues(second)
    }
}
