/*
 * Holds the title row of a survey list and puts the model's title into its text view when bound.
 */
package app.survey.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.proxy.ViewIds
import survey.model.SurveyTitleViewModel

class SurveyTitleViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById<View>(ViewIds.tv_survey_title_title) as TextView

    fun bind(item: SurveyTitleViewModel) {
        titleView.text = item.title
    }
}
