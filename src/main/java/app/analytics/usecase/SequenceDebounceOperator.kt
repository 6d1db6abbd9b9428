/*
 * An RxJava operator that suppresses one exact run of items and passes everything else on in
 * order. Each subscriber gets a DebounceObserver, whose buffer holds items that so far match the
 * start of sequence. onNext extends, drops or flushes that buffer, and a timer on the worker
 * flushes it when no new item arrives within timeout. Emission goes through the queue-drain base
 * class, so the upstream thread and the timer thread never call downstream at the same time. The
 * buffer is only touched inside synchronized(this).
 */
package app.analytics.usecase

import io.reactivex.ObservableOperator
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.internal.observers.QueueDrainObserver
import io.reactivex.internal.queue.MpscLinkedQueue
import io.reactivex.internal.util.QueueDrainHelper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds back items while they follow the start of [sequence]. The held items are dropped once the
 * whole sequence has arrived, and emitted when the timeout elapses or the sequence is broken.
 *
 * @param T the state emitted.
 */
internal class SequenceDebounceOperator<T : Any>(
    private val timeout: Long,
    private val timeUnit: TimeUnit,
    private val sequence: List<T>,
    private val scheduler: Scheduler = Schedulers.computation()
) : ObservableOperator<T, T> {

    /**
     * Each subscription gets its own worker, which the observer disposes when it terminates.
     */
    override fun apply(observer: Observer<in T>): Observer<in T> {
        val worker: Scheduler.Worker = scheduler.createWorker()
        return DebounceObserver(observer, timeout, timeUnit, sequence, worker)
    }

    /**
     * The custom observer for debouncing the lifecycle.
     */
    private class DebounceObserver<T : Any>(
        actual: Observer<in T>,
        private val timeout: Long,
        private val timeUnit: TimeUnit,
        private val sequence: List<T>,
        private val worker: Scheduler.Worker
    ) : QueueDrainObserver<T, T, T>(actual, MpscLinkedQueue()), Disposable, Runnable {

        private var upstream: Disposable? = null
        private var timer: Disposable? = null
        private var buffer: ArrayList<T>? = null

        /**
         * Disposing the worker also stops later schedule() calls from running. For that reason
         * this is only called on termination or disposal, never between items.
         */
        private fun cancelTimer() {
            timer?.dispose()
            worker.dispose()
        }

        override fun accept(observer: Observer<in T>, o: T) {
            observer.onNext(o)
        }

        override fun dispose() {
            if (!cancelled) {
                cancelled = true
                upstream?.dispose()
                cancelTimer()
                synchronized(this) {
                    this.buffer = null
                }
            }
        }

        override fun isDisposed(): Boolean = cancelled

        /**
         * Items still held at completion are emitted, not dropped. Because done is already set,
         * drainLoop sends them first and then sends onComplete downstream once the queue is empty.
         */
        override fun onComplete() {
            if (done) {
                return
            }
            done = true
            cancelTimer()
            val b =
                synchronized(this) {
                    buffer.apply {
                        buffer = null
                    }
                }
            b?.forEach {
                queue.offer(it)
            }
            if (enter()) {
                QueueDrainHelper.drainLoop(queue, downstream, false, this, this)
            }
        }

        /**
         * Once an error arrives, held items are never emitted.
         */
        override fun onError(t: Throwable) {
            if (done) {
                RxJavaPlugins.onError(t)
                return
            }
            done = true
            downstream.onError(t)
            cancelTimer()
        }

        /**
         * Each item is compared only with the sequence element at its own index. With sequence [A,
         * B, C]: A is held, then A B is held, A B C is dropped whole, and A X emits A then X. An
         * empty sequence lets every item through, and each matching item restarts the timeout.
         */
        override fun onNext(t: T) {
            if (done) {
                return
            }
            timer?.dispose()
            synchronized(this) {
                val buffer = this.buffer?.apply {
                    this@DebounceObserver.buffer = null
                } ?: arrayListOf()

                buffer.add(t)

                val last = buffer.lastIndex

                when {
                    buffer.size < sequence.size && buffer[last] == sequence[last] -> {
                        this.buffer = buffer
                        timer = worker.schedule(this, timeout, timeUnit)
                    }
                    buffer.size == sequence.size && buffer[last] == sequence[last] -> {
                        // The whole sequence has arrived; drop the buffer.
                    }
                    else -> {
                        buffer.forEach {
                            fastPathOrderedEmit(it, false, this)
                        }
                    }
                }
            }
        }

        /**
         * validate rejects a second subscription and disposes it.
         */
        override fun onSubscribe(d: Disposable) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d
                downstream.onSubscribe(this)
            }
        }

        /**
         * Timer callback that flushes the held prefix when no further item came in time. Because
         * the buffer is taken under the lock, onNext and this method cannot both emit it.
         */
        override fun run() {
            if (!cancelled && !done) {
                val b =
                    synchronized(this) {
                        buffer.apply {
                            buffer = null
                        }
                    }
                if (b != null) {
                    for (o in b)
                        fastPathOrderedEmit(o, false, this)
                }
            }
        }

    }

}
