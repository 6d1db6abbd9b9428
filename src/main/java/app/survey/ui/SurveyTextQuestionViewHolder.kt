/*
 * Shows a free-text survey question and returns a stream of updated answers as the user types.
 * bind fills in the title and the stored text, then emits a copy of the current answer each time
 * typing pauses.
 */
package app.survey.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.proxy.ViewIds
import survey.model.SurveyAnswer
import survey.model.SurveyTextQuestionViewModel
import survey.model.TextQuestionAnswerViewModel
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

internal class SurveyTextQuestionViewHolder(
    itemView: View
) : SurveyViewHolder<SurveyTextQuestionViewModel>(itemView) {

    private val titleView: TextView = itemView.findViewById<View>(ViewIds.tv_survey_text_question_title) as TextView

    private val answerEditText: EditText = itemView.findViewById<View>(ViewIds.et_survey_question_item) as EditText
    /**
     * Replaced by setAnswer, so later emissions copy the newest answer and keep its other fields.
     */
    private lateinit var answer: TextQuestionAnswerViewModel

    override fun setAnswer(item: SurveyTextQuestionViewModel) {
        this.answer = item.answer
    }

    override fun bind(item: SurveyTextQuestionViewModel): Observable<SurveyAnswer<*>> {
        answer = item.answer
        titleView.text = item.title
        // The stored text is set before the stream is subscribed, and skipInitialValue drops it,
        // so binding alone sends no answer.
        answerEditText.setText(item.answer.value)
        answerEditText.isSelected = false

        // emits the updated answer once the text stops changing
        return answerEditText.textChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map {
                answer.copy(
                    value = it.toString()
                )
            }
    }

}
