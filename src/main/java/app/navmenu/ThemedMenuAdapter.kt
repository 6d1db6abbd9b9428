/*
 * Adapts a list of DrawerEntry values to a RecyclerView, leaving view-type choice and holder
 * creation to a MenuAdapter factory. Each row is bound with the shared MenuTheme. NavMenuView
 * replaces the items and the selected position as a whole. Only the row at selectedPosition is
 * marked selected, so -1 selects none.
 */
package app.navmenu

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.drawer.holder.MenuAdapter
import app.drawer.holder.MenuViewHolder
import app.drawer.model.DrawerEntry

/**
 * Adapter which manages information to apply the theming to the ViewHolder
 */
class ThemedMenuAdapter(
    private val theme: MenuTheme,
    private val factory: MenuAdapter
) : RecyclerView.Adapter<MenuViewHolder>() {

    private var items: List<DrawerEntry> = listOf()

    private var selectedPosition = -1

    fun setItems(value: List<DrawerEntry>) {
        items = value
        // The full refresh rebinds every row, which is also what applies a newly set
        // selectedPosition.
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        return factory.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(items[position], theme)
        holder.itemView.isSelected = position == selectedPosition
    }

    /**
     * A recycled holder drops its click listener and tag, so a reused view carries nothing over
     * from its previous entry.
     */
    override fun onViewRecycled(holder: MenuViewHolder) {
        super.onViewRecycled(holder)
        holder.unbind()
        holder.itemView.setOnClickListener(null)
        holder.itemView.tag = null
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = factory.getItemViewType(items[position])
}
