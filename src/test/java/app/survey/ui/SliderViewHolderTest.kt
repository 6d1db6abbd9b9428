/*
 * Checks that the rating slider first emits a value taken from the question model and then, once
 * test time has moved on, the value of the drag. Computation-scheduler work is routed to a
 * TestScheduler, so time-based steps run only when the test advances that clock. The handler is
 * reset after each test.
 */
package app.survey.ui

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.survey.R
import io.reactivex.observers.TestObserver
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import survey.model.RatingQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyRatingQuestionViewModel
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SliderViewHolderTest {

    /**
     * Removes the scheduler handler set in the test, so later tests in the same process get the
     * normal computation scheduler.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun startsWithTheDefaultThenReportsTheSettledDragOnly() {
        val scheduler = TestScheduler()
        // Every request for the computation scheduler now gets this one, so timed work waits for
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val context = RuntimeEnvironment.getApplication()
        val view = LayoutInflater.from(context).inflate(R.layout.survey_rating_question_row, FrameLayout(context), false)
        // The row is measured and laid out at 400 pixels wide, so the slider has a real width for
        // the touch x positions to fall on.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        view.layout(0, 0, 400, view.measuredHeight)
        val holder = SliderViewHolder(view)
        // The answer's value is null, yet the first emitted value is 3, the value the question
        // model carries in its eighth argument.
        val answer = RatingQuestionAnswerViewModel("s1", emptyList(), "q1", null, null)
        val item = SurveyRatingQuestionViewModel("q1", "How was it?", answer, 1, "Bad", 5, "Good", 3, 1)

        val observer = TestObserver<SurveyAnswer<*>>()
        holder.bind(item).subscribe(observer)
        val slider = view.findViewById<View>(R.id.sb_survey_slider)!!
        val now = SystemClock.uptimeMillis()
        // The drag starts at x 100 and ends at x 400, the right edge of the 400-wide row; the
        // expected second value, 5, is the question's upper bound.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400f, 10f, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400f, 10f, 0))
        (slider as com.pritelor.library.feature.surveys.view.widget.SeekBarView).progress = 2
        shadowOf(Looper.getMainLooper()).idle()
        // Advances the test clock by 400 ms, so timed operators on the computation scheduler fire
        // before the check.
        scheduler.advanceTimeBy(400, TimeUnit.MILLISECONDS)

        observer.assertValues(answer.copy(value = 3), answer.copy(value = 5))
    }
}
