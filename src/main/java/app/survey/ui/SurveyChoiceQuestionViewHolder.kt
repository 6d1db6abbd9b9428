/*
 * Shows a single-choice survey question as a radio group and reports the user's picks as updated
 * answers. bind rebuilds one radio button for each option, each tagged with its option model. It
 * checks the button whose option id equals the stored answer value. It then returns a stream that
 * maps each later user check to a copy of the current answer holding the chosen option id.
 * setAnswer can swap in a newer answer between emissions, so each copy builds on the latest one.
 */
package app.survey.ui

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.selbero.azimov.DimensionResourceIds
import app.proxy.ViewIds
import app.survey.R
import survey.model.SurveyAnswer
import survey.model.SurveyItemOptionViewModel
import survey.model.SurveyTrueFalseQuestionViewModel
import survey.model.TrueFalseQuestionAnswerViewModel
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.selbero.azimov.view.ThemeAwareView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SurveyChoiceQuestionViewHolder(
    itemView: View
) : SurveyViewHolder<SurveyTrueFalseQuestionViewModel>(itemView) {

    private val titleView: TextView = itemView.findViewById<View>(ViewIds.tv_survey_text_question_title) as TextView

    private val optionsGroup: RadioGroup = itemView.findViewById<View>(ViewIds.rg_survey_question_options) as RadioGroup
    private val optionPadding = itemView.context.resources.getDimension(DimensionResourceIds.survey_question_option_padding).toInt()
    /**
     * Must be set by setAnswer or bind before the returned stream emits.
     */
    private lateinit var answer: TrueFalseQuestionAnswerViewModel

    override fun setAnswer(item: SurveyTrueFalseQuestionViewModel) {
        this.answer = item.answer
    }

    override fun bind(item: SurveyTrueFalseQuestionViewModel): Observable<SurveyAnswer<*>> {
        this.answer = item.answer

        titleView.text = item.title
        // Clears the buttons left from an earlier bind, since the holder is reused.
        optionsGroup.removeAllViews()

        var selectedOption: RadioButton? = null
        for (option in item.options) {
            val optionView: RadioButton = ThemeAwareView(optionsGroup.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, // width
                    ViewGroup.LayoutParams.WRAP_CONTENT // height
                )
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                setPadding(
                    0,
                    optionPadding,
                    0,
                    optionPadding
                )

                // The single-argument setTextAppearance exists only from API 23; older versions
                // need the context overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setTextAppearance(R.style.Survey_Item_Question_Text)
                } else {
                    setTextAppearance(context, R.style.Survey_Item_Question_Text)
                }
                text = option.text
                // The tag carries the option model so that a checked view id can be mapped back to
                // its option.
                tag = option
            }
            // At most one button ends up checked; if option ids repeat, the last match wins.
            if (option.id == this.answer.value) {
                selectedOption = optionView
            }
            optionsGroup.addView(optionView)
        }

        // Clears any check state left over before the matching option is checked.
        optionsGroup.clearCheck()
        selectedOption?.isChecked = true

        // skipInitialValue drops the id that is checked when the stream is subscribed, so only
        // later changes produce answers.
        return optionsGroup.checkedChanges()
            .skipInitialValue()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { viewId ->
                val tag = optionsGroup.findViewById<View>(viewId)?.tag
                // A cleared group reports an id that finds no view, so the tag is null and nothing
                // is emitted.
                when (tag) {
                    is SurveyItemOptionViewModel -> Observable.just(
                        answer.copy(
                            value = tag.id
                        )
                    )
                    else -> Observable.empty()
                }
            }
    }
}
