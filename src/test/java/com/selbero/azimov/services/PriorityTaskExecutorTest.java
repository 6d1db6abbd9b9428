/*
 * Checks the task executor and the request dispatcher with a PrioritizedTask whose run is driven
 * by latches. Each Task signals when it starts, waits on a release latch and then reports
 * completion through onFinished. A test first makes one task occupy the executor and queues others
 * behind it. It then inspects the queue by key and counts the release latch down so the queue
 * drains. Equality by key and first-in-first-out order of waiting tasks are also pinned down.
 * Every wait is bounded at five seconds, so a stuck executor fails a test instead of hanging it.
 */
package com.selbero.azimov.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class PriorityTaskExecutorTest {

    /**
     * Holds three latches: started fires as run begins, release is the gate run waits on, and done
     * fires from onFinished.
     */
    private static class Task extends PrioritizedTask {
        final String key;
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * One latch can be shared by several tasks, so a single countDown frees all of them; a
         * latch created with count 0 lets run pass straight through.
         */
        final CountDownLatch release;
        final CountDownLatch done = new CountDownLatch(1);

        Task(String key, CountDownLatch release) {
            this.key = key;
            this.release = release;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public void run() {
            started.countDown();
            try {
                // Because the wait is bounded, a task that is never released still finishes after
                // five seconds; an interrupt is swallowed and the task finishes all the same.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // onFinished is called from run itself, so done counts down only after the release
            // wait is over.
            onFinished(true);
        }

        @Override
        protected void onFinished(boolean result) {
            done.countDown();
        }
    }

    @Test
    public void enqueuedRequestRunsOnTheDispatcher() throws Exception {
        // A zero-count latch means the task completes as soon as the dispatcher runs it.
        Task task = new Task("GET https://webservice.example/v1/favorite/sync/", new CountDownLatch(0));

        RequestDispatcher.enqueue(task);

        assertTrue(task.done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void onlyWaitingTasksAreFoundByKey() throws Exception {
        // With these arguments the test expects only one task to run at a time, so a second task
        // has to wait in the queue.
        PriorityTaskExecutor executor = new PriorityTaskExecutor(1, 1);
        CountDownLatch release = new CountDownLatch(1);
        Task running = new Task("running", release);
        Task waiting = new Task("waiting", release);

        executor.execute(running);
        // Waiting for started ensures the running task has left the queue before the second one is
        // added; otherwise the size could read 2 and findTask could still see "running".
        assertTrue(running.started.await(5, TimeUnit.SECONDS));
        executor.execute(waiting);

        assertEquals(1, executor.getQueueSize());
        assertSame(waiting, executor.findTask("waiting"));
        // findTask looks only at queued tasks, so the task already running is not found even
        // though its key exists.
        assertNull(executor.findTask("running"));

        release.countDown();
        assertTrue(waiting.done.await(5, TimeUnit.SECONDS));
        // Once done has fired, the task has already been taken off the queue.
        assertNull(executor.findTask("waiting"));
    }

    @Test
    public void tasksWithTheSameKeyAreEqualAndAKeylessTaskEqualsOnlyItself() {
        CountDownLatch none = new CountDownLatch(0);
        Task a = new Task("k", none);
        Task keyless = new Task(null, none);

        // Equality goes by key, so a different instance with key "k" is equal; a null key makes a
        // task equal only to the same instance.
        assertTrue(a.equals(new Task("k", none)));
        assertTrue(!a.equals(new Task("other", none)));
        assertTrue(keyless.equals(keyless));
        assertTrue(!keyless.equals(new Task(null, none)));
    }

    @Test
    public void waitingTasksRunInTheOrderTheyWereQueued() throws Exception {
        PriorityTaskExecutor executor = new PriorityTaskExecutor(1, 1);
        CountDownLatch release = new CountDownLatch(1);
        Task running = new Task("running", release);
        executor.execute(running);
        assertTrue(running.started.await(5, TimeUnit.SECONDS));

        // Synchronized because run appends on the executor's thread while the test thread reads
        // the list afterwards.
        List<String> order = Collections.synchronizedList(new ArrayList<>());
        Task last = null;
        for (String key : Arrays.asList("a", "b", "c", "d", "e")) {
            // The anonymous subclass records its key before the base run, so the list holds the
            // order in which runs began.
            last = new Task(key, new CountDownLatch(0)) {
                @Override
                public void run() {
                    order.add(getKey());
                    super.run();
                }
            };
            executor.execute(last);
        }
        release.countDown();

        // Waiting on the last task is enough: with one task at a time and first-in-first-out
        // order, a through d have already run.
        assertTrue(last.done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a", "b", "c", "d", "e"), order);
    }
}
