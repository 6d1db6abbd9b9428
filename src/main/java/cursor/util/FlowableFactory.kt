/*
 * Creates a fresh buffered Flowable on each subscription, so the source runs once per subscriber
 * and may queue items without limit.
 */
package cursor.util

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

fun <T> createFlowable(source: (FlowableEmitter<T>) -> Unit): Flowable<T> =
        Flowable.defer {
            Flowable.create(source, BackpressureStrategy.BUFFER)
        }
