package com.pritelor.mvi.view

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject

abstract class ItemAdapter<VM>: RecyclerView.Adapter<ItemViewHolder<VM>>() {

    protected open var items: List<VM> = emptyList()

    private var lastUpdate: Completable = Completable.complete()

    protected abstract fun createDiffCallback(oldList: List<VM>, newList: List<VM>): DiffUtil.Callback

    @SuppressLint("CheckResult")
    open fun updateItems(newList: List<VM>): Completable {
        // Updates run one after another. The diff runs off the main thread against the items as left
        // by the previous update; the result is applied on the main thread.
        val updates = lastUpdate.onErrorComplete()
            .andThen(Observable.fromCallable { createDiffCallback(items, newList) })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.computation())
            .map(DiffCalculator)
            .observeOn(AndroidSchedulers.mainThread())
            .cache()

        updates.subscribe {
            // Items are swapped in the same main-thread step as dispatch, so counts match what the
            // adapter reports.
            items = newList
            it.dispatchUpdatesTo(this)
        }

        // A subject stands for this update, so the next one does not keep every earlier diff alive.
        val done = CompletableSubject.create()
        updates.ignoreElements().subscribe(done)
        lastUpdate = done
        return lastUpdate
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
