package app.survey.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import survey.model.SurveyAnswer
import survey.model.SurveyQuestion
import io.reactivex.Observable

/**
 * A base ViewHolder for displaying [SurveyQuestion] items.
 * Each question ViewHolder can have custom logic for converting
 * user interaction into updated [SurveyAnswer]s.
 */
internal abstract class SurveyViewHolder<T> constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView)
        where T : SurveyQuestion<*, *> {

    /**
     * Called on every bind. The stream emits an updated answer for each user change to the bound
     * question.
     */
    abstract fun bind(item: T): Observable<SurveyAnswer<*>>

    /**
     * Replaces the answer that later user changes start from, without rebuilding the views; the
     * adapter calls it when the bound question comes back with the answer it emitted.
     */
    abstract fun setAnswer(item: T)
}
