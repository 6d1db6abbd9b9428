/*
 * Checks the stream returned by SurveyTextQuestionViewHolder.bind. After text is typed into the
 * row's field, exactly one answer arrives, carrying that value and delivered on the main thread.
 * The subscriber records each answer and the thread it ran on.
 */
package app.survey.ui

import android.os.Looper
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import app.survey.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import survey.model.SurveyAnswer
import survey.model.SurveyTextQuestionViewModel
import survey.model.TextQuestionAnswerViewModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SurveyTextQuestionViewHolderTest {

    @Test
    fun reportsTheTypedAnswerOnTheMainThreadOnceTypingPauses() {
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.survey_text_question_row, FrameLayout(context), false)
        val holder = SurveyTextQuestionViewHolder(view)
        val answer = TextQuestionAnswerViewModel("s1", emptyList(), "q1", null, null)
        val item = SurveyTextQuestionViewModel("q1", "Any comments?", answer)

        // These are copy-on-write lists because the subscriber may run on a thread other than the
        // test's.
        val answers = CopyOnWriteArrayList<SurveyAnswer<*>>()
        val threads = CopyOnWriteArrayList<Thread>()
        holder.bind(item).subscribe {
            answers.add(it)
            threads.add(Thread.currentThread())
        }
        view.findViewById<EditText>(R.id.et_survey_question_item)!!.setText("Great talk")
        for (i in 0 until 20) {
            if (threads.isNotEmpty()) break
            // The loop needs real sleep for delayed work on other threads, and it idles the main
            // looper so delivery posted to the main thread runs.
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        }

        // The list must hold exactly one entry, so extra or duplicate emissions fail the test.
        assertEquals(listOf(answer.copy(value = "Great talk")), answers)
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }
}
