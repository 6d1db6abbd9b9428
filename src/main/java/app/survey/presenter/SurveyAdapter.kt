/*
 * Shows a survey as a RecyclerView list of title, question and submit rows, and passes what the
 * user enters out as two streams. updateList diffs a new list against the current items off the
 * main thread, then swaps items and dispatches the changes. getItemViewType picks a row type from
 * each item's model class, and onCreateViewHolder inflates the matching layout and holder. Binding
 * subscribes to each question or submit holder's output and forwards it into answerRelay or
 * submitRelay, which callers read through answers() and submits(). Each subscription is kept both
 * in the shared CompositeDisposable and on its row view's tag, so recycling or clearSubscriptions
 * can end it.
 */
package app.survey.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.survey.R
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import survey.model.SurveyAnswer
import survey.model.SurveyModelMarker
import survey.model.SurveyMultiSelectQuestionViewModel
import survey.model.SurveyQuestion
import survey.model.SurveyRatingQuestionViewModel
import survey.model.SurveySingleSelectQuestionViewModel
import survey.model.SurveySubmitViewModel
import survey.model.SurveyTextQuestionViewModel
import survey.model.SurveyTitleViewModel
import survey.model.SurveyTrueFalseQuestionViewModel
import app.survey.ui.MultiSelectViewHolder
import app.survey.ui.SurveyViewHolder
import app.survey.ui.SliderViewHolder
import app.survey.ui.RadioViewHolder
import app.survey.ui.SubmitViewHolder
import app.survey.ui.SurveyTextQuestionViewHolder
import app.survey.ui.SurveyTitleViewHolder
import app.survey.ui.SurveyChoiceQuestionViewHolder

class SurveyAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Replaced only in updateList's main-thread callback; every position lookup reads it, so its
     * size must match what the RecyclerView was last told.
     */
    private var items: List<SurveyModelMarker> = arrayListOf()
    /**
     * A PublishRelay emits only to current subscribers, so answers emitted before anyone
     * subscribes to answers() are not replayed to later subscribers.
     */
    private val answerRelay: PublishRelay<SurveyAnswer<*>> = PublishRelay.create()
    private val submitRelay: PublishRelay<SurveySubmitViewModel> = PublishRelay.create()
    private val disposables = CompositeDisposable()
    /**
     * The in-flight diff, kept so that a newer updateList call can cancel it.
     */
    private var pendingDiff: Disposable? = null

    /**
     * Ending the row's subscription here stops a reused view from publishing into the relays
     * through its old binding.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        disposeHolder(holder)
    }

    fun answers(): Observable<SurveyAnswer<*>> {
        return answerRelay
    }

    /**
     * clear disposes every bound subscription but, unlike dispose, leaves the composite usable, so
     * later binds still register; it does not cancel pendingDiff.
     */
    fun clearSubscriptions() {
        disposables.clear()
    }

    fun submits(): Observable<SurveySubmitViewModel> {
        return submitRelay
    }

    /**
     * Each case pairs a layout with the holder class that the type checks in both onBindViewHolder
     * overloads expect for that view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        when (viewType) {
            VIEW_TYPE_TITLE -> {
                view = inflater.inflate(R.layout.survey_title_row, parent, false)
                viewHolder = SurveyTitleViewHolder(view)
            }
            VIEW_TYPE_TEXT_QUESTION -> {
                view = inflater.inflate(R.layout.survey_text_question_row, parent, false)
                viewHolder = SurveyTextQuestionViewHolder(view)
            }
            VIEW_TYPE_SINGLE_SELECT ->{
                view = inflater.inflate(R.layout.survey_single_select_question_row, parent, false)
                viewHolder = RadioViewHolder(view)
            }
            VIEW_TYPE_MULTI_SELECT ->{
                view = inflater.inflate(R.layout.survey_multi_select_question_row, parent, false)
                viewHolder = MultiSelectViewHolder(view)
            }
            VIEW_TYPE_RATING ->{
                view = inflater.inflate(R.layout.survey_rating_question_row, parent, false)
                viewHolder = SliderViewHolder(view)
            }
            VIEW_TYPE_TRUE_FALSE ->{
                view = inflater.inflate(R.layout.survey_true_false_question_row, parent, false)
                viewHolder = SurveyChoiceQuestionViewHolder(view)
            }
            VIEW_TYPE_SUBMIT-> {
                view = inflater.inflate(R.layout.survey_submit_row, parent, false)
                viewHolder = SubmitViewHolder(view)
            }
        }
        return viewHolder as ViewHolder
    }

    /**
     * Payloads come from DiffCallback.getChangePayload, which returns the new model. With exactly
     * one question payload the holder only gets setAnswer and keeps its views and subscription.
     * For example, question id 5 whose answer changed arrives as one payload and takes the
     * setAnswer path. Several merged payloads, an empty list or a non-question payload fall
     * through to super, which runs the full two-argument bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.size == 1) {
            val payload = payloads[0]
            if (payload is SurveyQuestion<*, *>) {
                when (holder) {
                    is SurveyTextQuestionViewHolder-> {
                        holder.setAnswer(payload as SurveyTextQuestionViewModel)
                    }
                    is RadioViewHolder ->{
                        holder.setAnswer(payload as SurveySingleSelectQuestionViewModel)
                    }
                    is MultiSelectViewHolder->{
                        holder.setAnswer(payload as SurveyMultiSelectQuestionViewModel)
                    }
                    is SliderViewHolder->{
                        holder.setAnswer(payload as SurveyRatingQuestionViewModel)
                    }
                    is SurveyChoiceQuestionViewHolder-> {
                        holder.setAnswer(payload as SurveyTrueFalseQuestionViewModel)
                    }
                    else -> super.onBindViewHolder(holder, position, payloads)
                }
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    fun updateList(list: List<SurveyModelMarker>) {
        // The diff is computed on the io thread against the items list as it is now; items is
        // swapped only on the main thread, right before dispatching, so getItemCount and the
        // dispatched updates always agree. A call made while an earlier diff is still pending
        // cancels that diff, so each dispatched diff starts from the displayed list.
        pendingDiff?.dispose()
        // DiffCallback is built on the calling thread and captures the current items reference;
        // only calculateDiff runs on the io thread.
        pendingDiff = Single.just(DiffCallback(items, list))
                .map(DiffResultFunction)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result, _ -> items = list; result.dispatchUpdatesTo(this) }
    }

    /**
     * The casts hold because getItemViewType chose the holder from the same item's class, so the
     * model at position always matches the holder type.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is SurveyTitleViewHolder) {
            holder.bind(items[position] as SurveyTitleViewModel)
        } else if (holder is SurveyTextQuestionViewHolder) {
            bindQuestion(holder, items[position] as SurveyTextQuestionViewModel)
        } else if (holder is RadioViewHolder) {
            bindQuestion(holder, items[position] as SurveySingleSelectQuestionViewModel)
        } else if (holder is MultiSelectViewHolder) {
            bindQuestion(holder, items[position] as SurveyMultiSelectQuestionViewModel)
        } else if (holder is SliderViewHolder) {
            bindQuestion(holder, items[position] as SurveyRatingQuestionViewModel)
        } else if (holder is SurveyChoiceQuestionViewHolder) {
            bindQuestion(holder, items[position] as SurveyTrueFalseQuestionViewModel)
        } else if (holder is SubmitViewHolder) {
            bindSubmit(holder, items[position] as SurveySubmitViewModel)
        }
    }

    /**
     * The in-variance lets a holder typed for a wider question type accept a specific model.
     * observeOn(io) moves relay emission off the main thread, so answers() subscribers receive on
     * an io thread.
     */
    private fun <T : SurveyQuestion<*, *>> bindQuestion(holder: SurveyViewHolder<in T>, question: T) {
        (holder.itemView.tag as? Disposable)?.let { it.dispose(); disposables.remove(it) }
        val d = holder.bind(question)
                .observeOn(Schedulers.io())
                .subscribe { holder -> answerRelay.accept(holder) }
        // The subscription is stored on the item view so disposeHolder can find and dispose it
        // when the holder is recycled; rebinding disposes the previous one before overwriting the
        // tag.
        holder.itemView.tag = d
        disposables.add(d)
    }

    /**
     * Works like bindQuestion but for the submit row: submit events reach submits() on an io
     * thread, and the tag lets disposeHolder end the subscription on recycle.
     */
    private fun bindSubmit(holder: SubmitViewHolder, submit: SurveySubmitViewModel) {
        val d = holder.bind(submit)
                .observeOn(Schedulers.io())
                .subscribe(Consumer { submitRelay.accept(it) })
        holder.itemView.tag = d
        disposables.add(d)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The first matching class wins, so order matters only if one model class extends another
        // listed here.
        return when (items[position]) {
            is SurveyTitleViewModel -> VIEW_TYPE_TITLE
            is SurveyTextQuestionViewModel -> VIEW_TYPE_TEXT_QUESTION
            is SurveySubmitViewModel -> VIEW_TYPE_SUBMIT
            is SurveySingleSelectQuestionViewModel -> VIEW_TYPE_SINGLE_SELECT
            is SurveyMultiSelectQuestionViewModel -> VIEW_TYPE_MULTI_SELECT
            is SurveyRatingQuestionViewModel -> VIEW_TYPE_RATING
            is SurveyTrueFalseQuestionViewModel -> VIEW_TYPE_TRUE_FALSE
            else -> -1
        }
    }

    /**
     * Stateless singleton used by updateList's map step, so calculateDiff runs on the io scheduler
     * chosen there.
     */
    private object DiffResultFunction : Function<DiffCallback, DiffUtil.DiffResult> {
        override fun apply(it: DiffCallback): DiffUtil.DiffResult {
            return DiffUtil.calculateDiff(it)
        }
    }

    /**
     * Reads the tag set by bindQuestion or bindSubmit. A view whose tag is not a Disposable is
     * left alone, and removing the subscription from the composite keeps the composite from
     * growing across recycles.
     */
    private fun disposeHolder(holder: ViewHolder?) {
        val view = holder?.itemView
        val tag: Any? = if (holder != null && view != null) view.tag else null
        if (tag is Disposable) {
            tag.dispose()
            disposables.remove(tag)
        }
    }

    /**
     * Compares two list snapshots from another thread, so neither list may change while the diff
     * runs.
     */
    private class DiffCallback constructor(private val oldItems: List<SurveyModelMarker>, private val newItems: List<SurveyModelMarker>) : DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newItems.size
        }

        /**
         * Questions match by id, so a question whose answer changed still counts as the same row.
         * For example, old and new both have id 5 with different answers: the items are the same,
         * areContentsTheSame is false, and the row gets a change. Other rows must be equal to
         * match.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return if (old is SurveyQuestion<*, *> && newItem is SurveyQuestion<*, *>) {
                old.id == newItem.id
            } else {
                old == newItem
            }
        }

        /**
         * DiffUtil asks for this only for matched items whose contents differ; the whole new model
         * is what onBindViewHolder's payload branch casts.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }
    }

    companion object {

        /**
         * These values must agree between getItemViewType and onCreateViewHolder's cases.
         */
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_TEXT_QUESTION = 2
        private const val VIEW_TYPE_SINGLE_SELECT = 3
        private const val VIEW_TYPE_MULTI_SELECT = 4
        private const val VIEW_TYPE_RATING = 5
        private const val VIEW_TYPE_TRUE_FALSE = 6
        private const val VIEW_TYPE_SUBMIT = 7
    }
}
