/*
 * RecyclerView holder that subclasses fill from one item of type VM.
 */
package com.pritelor.mvi.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder<VM>(itemView: View): RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: VM)
}
