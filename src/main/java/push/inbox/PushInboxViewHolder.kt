/*
 * Binds one inbox message to a row. The row shows an unread marker tinted with the theme color,
 * the title, the description and a relative sent time with a spoken variant. Tapping the row
 * dispatches a Nav to "/richpushmessage" carrying the message id.
 */
package push.inbox

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pritelor.mvi.view.ItemViewHolder
import app.inbox.viewmodel.MessageViewModel
import app.push.style.IndicatorColorSource
import com.selbero.azimov.R
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.util.ReplaceInfoUtil

open class PushInboxViewHolder(
        itemView: View,
        protected open val sentTimeFormatter: SentTimeFormatter,
        open protected val theme: IndicatorColorSource
) : ItemViewHolder<MessageViewModel>(itemView) {
    /**
     * Views are looked up once per holder; !! throws at construction if the row layout lacks any
     * of them.
     */
    protected open val unreadIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_message_unread)!!
    protected open val titleView: TextView = itemView.findViewById<TextView>(R.id.tv_message_title)!!
    protected open val timeView: TextView = itemView.findViewById<TextView>(R.id.tv_message_time)!!
    protected open val descriptionView: TextView = itemView.findViewById<TextView>(R.id.tv_message_description)!!

    override fun bind(item: MessageViewModel) {
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
        // same way.
        unreadIcon.visibility = if (item.read) View.INVISIBLE else View.VISIBLE
        unreadIcon.setColorFilter(theme.getIndicatorColor())
        titleView.text = item.title
        descriptionView.text = item.description
        // Uses the clock at bind time, so a label only advances when the row is rebound, as the
        // fragment does on time ticks.
        val formattedSentTime = sentTimeFormatter.format(
                date = item.timeSent,
                now = System.currentTimeMillis())
        timeView.text = formattedSentTime.text
        timeView.contentDescription = formattedSentTime.contentDescription

        // A new listener is set on every bind, so a recycled holder opens the item it currently
        // shows, not an earlier one.
        itemView.setOnClickListener(ItemClickListener(item))
    }

    private class ItemClickListener(private val item: MessageViewModel) :
            View.OnClickListener {

        override fun onClick(v: View) {
            // The message id is passed as the serial of the Nav.
            val nav: Nav = Nav("/richpushmessage").apply { setSerial(item.id) }
            ReplaceInfoUtil.dispatch(nav)
        }
    }
}
