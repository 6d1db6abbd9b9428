package com.selbero.azimov.services;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wraps a {@link ThreadPoolExecutor} backed by a {@link PriorityBlockingQueue}.
 */
public class PriorityTaskExecutor {
    /**
     * Tasks must be Comparable, or the queue throws ClassCastException on insertion.
     */
    private final BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();

    private ThreadPoolExecutor executor;

    public PriorityTaskExecutor(int minWorkers, int maxWorkers) {
        // Threads above the core count end after 100 ms idle. The queue is unbounded, so no task
        // is rejected for capacity.
        executor = new ThreadPoolExecutor(minWorkers, maxWorkers, 100, TimeUnit.MILLISECONDS, queue);
    }

    /**
     * Queues the task by its priority rather than in FIFO order
     *
     * @param task - task to execute
     */
    public void execute(PrioritizedTask task) {
        executor.execute(task);
    }

    /**
     * Gets the queue size
     *
     * @return - queue size
     */
    public int getQueueSize() {
        return executor.getQueue().size();
    }

    /**
     * Find a queued task by key.
     *
     * @param key - key
     * @return - prioritized task
     */
    public PrioritizedTask findTask(String key) {
        for (Runnable runner : executor.getQueue()) {
            // Only PrioritizedTask objects are ever queued through execute(), which makes this
            // cast hold.
            final PrioritizedTask task = (PrioritizedTask) runner;
            // Only queued tasks are searched; a task that is already running is not found.
            if (key.equals(task.getKey())) {
                return task;
            }
        }
        return null;
    }

    /**
     * Gets the number of active threads
     *
     * @return - the number of active threads
     */
    public int getActiveCount() {
        return executor.getActiveCount();
    }
}
