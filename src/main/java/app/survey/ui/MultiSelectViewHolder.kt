/*
 * Renders a multi-select question as one check box per option and converts check changes into
 * updated answers. bind rebuilds the option views from scratch, checks the boxes whose ids are in
 * the current answer, and returns a stream built on CheckBoxObservable. Each event is applied to
 * the answer field. setAnswer can replace that field without rebuilding the views, so later
 * changes start from the newer answer.
 */
package app.survey.ui

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import app.survey.R
import survey.model.MultiSelectQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyItemOptionViewModel
import survey.model.SurveyMultiSelectQuestionViewModel
import com.jakewharton.rxrelay2.PublishRelay
import com.selbero.azimov.view.AzimovCheckBox
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class MultiSelectViewHolder(itemView: View) :
        SurveyViewHolder<SurveyMultiSelectQuestionViewModel>(itemView) {

    private val titleView: TextView = itemView.findViewById<View>(R.id.tv_survey_text_question_title) as TextView
    private val optionsGroup: RadioGroup = itemView.findViewById<View>(R.id.rg_survey_question_options) as RadioGroup
    private val optionPadding: Int = itemView.context.resources.getDimension(R.dimen.survey_question_option_padding).toInt()

    /**
     * Read inside the returned stream's map at event time, so a replacement made through setAnswer
     * affects every event that follows it.
     */
    private lateinit var answer: MultiSelectQuestionAnswerViewModel

    override fun bind(item: SurveyMultiSelectQuestionViewModel): Observable<SurveyAnswer<*>> {
        answer = item.answer
        titleView.text = item.title
        // A recycled holder would otherwise keep the previous question's check boxes next to the
        // new ones.
        optionsGroup.removeAllViews()

        PublishRelay.create<SurveyItemOptionViewModel>()

        val checkboxes = arrayListOf<CompoundButton>()

        for (option in item.options) {
            val checkbox = AzimovCheckBox(optionsGroup.context)

            checkbox.run {
                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(0, this@MultiSelectViewHolder.optionPadding, 0, this@MultiSelectViewHolder.optionPadding)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.Survey_Item_Question_Text)
                } else {
                    @Suppress("DEPRECATION")
                    setTextAppearance(context, R.style.Survey_Item_Question_Text)
                }
                text = option.text
                tag = option
                // A null answer value leaves the box unchecked. The state is set before
                // CheckBoxObservable installs its listener on subscription, so restoring the saved
                // selection emits nothing.
                isChecked = answer.value?.contains(option.id) ?: false
            }
            checkboxes.add(checkbox)

            optionsGroup.addView(checkbox)
        }

        // Example: with answer [a, b], unchecking b emits (b, false) and maps to a copy holding
        // [a]. Checking a, which is already present, matches neither branch, so the copy still
        // holds [a, b].
        return CheckBoxObservable(checkboxes)
                .observeOn(AndroidSchedulers.mainThread())
                .map { (id, checked) ->

                    val newValue = answer.value?.toMutableList() ?: mutableListOf()

                    when {
                        !newValue.contains(id) && checked -> newValue.add(id)
                        newValue.contains(id) && !checked -> newValue.remove(id)
                    }

                    answer.copy(value = newValue)
                }
    }

    override fun setAnswer(item: SurveyMultiSelectQuestionViewModel) {
        answer = item.answer
    }
}
