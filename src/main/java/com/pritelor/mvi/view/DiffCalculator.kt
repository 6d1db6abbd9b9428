/*
 * Rx mapper that computes a RecyclerView DiffUtil result from a callback.
 */
package com.pritelor.mvi.view

import androidx.recyclerview.widget.DiffUtil
import io.reactivex.functions.Function

internal object DiffCalculator : Function<DiffUtil.Callback, DiffUtil.DiffResult> {
    override fun apply(t: DiffUtil.Callback): DiffUtil.DiffResult = DiffUtil.calculateDiff(t)
}
