/*
 * Supplies inbox message rows to a list. Each row is inflated from one layout and bound by
 * PushInboxViewHolder. List updates are diffed by matching messages on their id, and the formatter
 * and color source passed in are shared by every holder.
 */
package push.inbox

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.pritelor.mvi.view.ItemAdapter
import app.inbox.viewmodel.MessageViewModel
import app.push.style.IndicatorColorSource
import com.selbero.azimov.R

open class PushInboxAdapter(
        protected open val sentTimeFormatter: SentTimeFormatter,
        protected open val theme: IndicatorColorSource
): ItemAdapter<MessageViewModel>() {

    protected open class DiffCallback(
            oldList: List<MessageViewModel>,
            newList: List<MessageViewModel>
    ) : ItemAdapter.ListDiffCallback<MessageViewModel>(oldList, newList) {

        /**
         * Two entries count as the same message when their ids match, so a message whose fields
         * change is diffed as an update, not a removal plus an insert; content comparison is left
         * to ListDiffCallback.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.id == newItem.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushInboxViewHolder {
        // viewType is ignored, so every row uses this layout; attachToRoot is false because
        // RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_push_inbox, parent, false)
        return PushInboxViewHolder(view, sentTimeFormatter, theme)
    }

    protected override fun createDiffCallback(
            oldList: List<MessageViewModel>,
            newList: List<MessageViewModel>
    ): DiffUtil.Callback {
        return DiffCallback(oldList, newList)
    }
}
