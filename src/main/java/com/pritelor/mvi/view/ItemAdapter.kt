package com.pritelor.mvi.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class ItemAdapter<VM>: RecyclerView.Adapter<ItemViewHolder<VM>>() {

    protected open var items: List<VM> = emptyList()

    protected abstract fun createDiffCallback(oldList: List<VM>, newList: List<VM>): DiffUtil.Callback

    @SuppressLint("CheckResult")
    open fun updateItems(newList: List<VM>): Completable {
        val oldList = items

        // The diff runs off the main thread against a snapshot of the current items; the result is
        // applied on the main thread.
        val updates = Observable.just(createDiffCallback(oldList, newList))
            .map(DiffCalculator)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .cache()

        updates.subscribe {
            // Items are swapped in the same main-thread step as dispatch, so counts match what the
            // adapter reports.
            items = newList
            it.dispatchUpdatesTo(this)
        }

        return updates.ignoreElements()
    }

    abstract class ListDiffCallback<VM>(
        protected open val oldList: List<VM>,
        protected open val newList: List<VM>): DiffUtil.Callback() {

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        /**
         * The new item itself is passed as the change payload.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return newList[newItemPosition]
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder<VM>, position: Int) {
        holder.bind(items[position])
    }
}
