/*
 * Binds the survey's submit button and turns each click into an emission of the bound submit view
 * model. The click map reads the item field at click time, so after a rebind later clicks emit the
 * new model.
 */
package app.survey.ui

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.survey.R
import survey.model.SurveySubmitViewModel
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class SubmitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val submitButton: Button = itemView.findViewById<View>(R.id.btn_survey_submit) as Button
    private lateinit var item: SurveySubmitViewModel
    fun bind(viewModel: SurveySubmitViewModel): Observable<SurveySubmitViewModel> {
        item = viewModel
        submitButton.text = viewModel.title

        return submitButton.clicks()
                .map { item }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
