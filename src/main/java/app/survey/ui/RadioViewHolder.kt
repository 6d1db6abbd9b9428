/*
 * Renders a single-select question as a radio group with one button per option. It emits an
 * updated answer whenever the user picks a different button. bind rebuilds the buttons, marks the
 * one whose option id equals the stored answer, then listens to the group's checked-id changes.
 * Each emitted answer is a copy of the answer field, which setAnswer can replace between events.
 */
package app.survey.ui

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.survey.R
import survey.model.SingleSelectQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyItemOptionViewModel
import survey.model.SurveySingleSelectQuestionViewModel
import com.jakewharton.rxbinding2.widget.RxRadioGroup
import com.selbero.azimov.view.ThemeAwareView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class RadioViewHolder(itemView: View) :
        SurveyViewHolder<SurveySingleSelectQuestionViewModel>(itemView) {

    private val titleView: TextView = itemView.findViewById<View>(R.id.tv_survey_text_question_title) as TextView
    private val optionsGroup: RadioGroup = itemView.findViewById<View>(R.id.rg_survey_question_options) as RadioGroup
    private val optionPadding: Int = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()
    private lateinit var answer: SingleSelectQuestionAnswerViewModel

    override fun bind(item: SurveySingleSelectQuestionViewModel): Observable<SurveyAnswer<*>> {
        answer = item.answer
        titleView.text = item.title
        optionsGroup.removeAllViews()

        // Stays null when no option id matches the stored answer, which leaves nothing selected.
        var selectedRadioButton: RadioButton? = null

        for (option in item.options) {
            val radioButton = ThemeAwareView(optionsGroup.context)

            radioButton.run {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(0, this@RadioViewHolder.optionPadding, 0, this@RadioViewHolder.optionPadding)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.Survey_Item_Question_Text)
                } else {
                    @Suppress("DEPRECATION")
                    setTextAppearance(context, R.style.Survey_Item_Question_Text)
                }
                text = option.text
                tag = option
            }
            if (option.id == answer.value) {
                selectedRadioButton = radioButton
            }
            optionsGroup.addView(radioButton)
        }

        // Resets the group's checked id before the matching button is checked, so no selection
        // from an earlier binding remains.
        optionsGroup.clearCheck()
        selectedRadioButton?.isChecked = true

        // skipInitialValue drops the id present at subscription time, so only later changes
        // produce answers.
        return RxRadioGroup.checkedChanges(optionsGroup)
                .skipInitialValue()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { checkedId ->
                    val selectedButton = optionsGroup.findViewById<View>(checkedId)
                    // A cleared group reports no id, so findViewById returns null and the event is
                    // dropped. The id of a button tagged with an option yields a copy whose value
                    // is that option's id.
                    if (selectedButton?.tag is SurveyItemOptionViewModel) {
                        Observable.just(answer.copy(value = (selectedButton.tag as SurveyItemOptionViewModel).id))
                    } else {
                        Observable.empty()
                    }
                }
    }

    override fun setAnswer(item: SurveySingleSelectQuestionViewModel) {
        answer = item.answer
    }
}
