/*
 * Shows a rating question on a discrete seek bar with a label at each end, and streams the chosen
 * value as an answer. bind sets the range and labels, picks the starting value, and returns
 * progress changes. These are debounced so that only a settled position is reported, and the
 * stream begins with the starting progress. setAnswer replaces the answer that emitted values are
 * copied into.
 */
package app.survey.ui

import android.view.View
import android.widget.TextView
import app.survey.R
import survey.model.RatingQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyRatingQuestionViewModel
import com.pritelor.library.feature.surveys.view.widget.DiscreteSeekBarWithTicks
import com.pritelor.library.feature.surveys.view.widget.SeekBarProgressObservable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class SliderViewHolder(itemView: View) :
        SurveyViewHolder<SurveyRatingQuestionViewModel>(itemView) {

    private val titleView: TextView = itemView.findViewById<View>(R.id.tv_survey_text_question_title) as TextView
    private val slider: DiscreteSeekBarWithTicks = itemView.findViewById<View>(R.id.sb_survey_slider) as DiscreteSeekBarWithTicks
    private val minLabel: TextView = itemView.findViewById<View>(R.id.tv_left_label) as TextView
    private val maxLabel: TextView = itemView.findViewById<View>(R.id.tv_right_label) as TextView
    private lateinit var answer: RatingQuestionAnswerViewModel

    override fun bind(item: SurveyRatingQuestionViewModel): Observable<SurveyAnswer<*>> {
        answer = item.answer
        titleView.text = item.title
        slider.max = item.maxValue
        slider.min = item.minValue
        minLabel.text = item.minText
        maxLabel.text = item.maxText
        // The starting value falls back from the stored answer to the question's default, then to
        // its minimum. For example, with no answer and no default on a scale of 1 to 5, the slider
        // starts at 1.
        val value = answer.value ?: item.default ?: item.minValue
        // At either end, move the progress off the value first so the final set below takes effect
        if (value == item.minValue) {
            slider.progress = value + 1
        } else if (value == item.maxValue) {
            slider.progress = value - 1
        }

        slider.progress = value

        // startWith comes after debounce, so the initial progress is emitted at once on
        // subscription instead of after 400 ms.
        return SeekBarProgressObservable(slider)
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(400, TimeUnit.MILLISECONDS)
                .startWith(slider.progress)
                .map { answer.copy(value = it) }
    }

    override fun setAnswer(item: SurveyRatingQuestionViewModel) {
        answer = item.answer
    }
}
