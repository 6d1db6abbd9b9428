package com.selbero.azimov.services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A set of thread pools.
 */
public class ThreadPools {

   /**
    * Clamped to at least 1 so the pool size stays valid.
    */
   private static final int maxCpuThreads = Math.max(Runtime.getRuntime().availableProcessors(), 1);
   /**
    * With one processor, 1 / 2 gives 0, which is clamped to 1; with 8 processors it gives 4.
    */
   private static final int halfCpuThreads = Math.max(Runtime.getRuntime().availableProcessors() / 2, 1);
   /**
    * The serial and single pools are separate one-thread executors with unbounded queues, so tasks
    * in each run one at a time in submission order.
    */
   private static final ThreadPools serialPool = new ThreadPools(new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
           new LinkedBlockingQueue<Runnable>()));
   private static final ThreadPools singlePool = new ThreadPools(new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
           new LinkedBlockingQueue<Runnable>()));
   /**
    * With an unbounded LinkedBlockingQueue the executor adds threads only up to the core size,
    * so the core size equals the maximum and idle core threads are allowed to time out.
    */
   private static final ThreadPools cpuPool =
           new ThreadPools(timingOut(new ThreadPoolExecutor(maxCpuThreads, maxCpuThreads, 30, TimeUnit.SECONDS,
                   new LinkedBlockingQueue<Runnable>())));

   private static final ThreadPools ioPool =
           new ThreadPools(timingOut(new ThreadPoolExecutor(halfCpuThreads, halfCpuThreads, 5, TimeUnit.SECONDS,
                   new LinkedBlockingQueue<Runnable>())));

   private static ThreadPoolExecutor timingOut(ThreadPoolExecutor pool) {
      pool.allowCoreThreadTimeOut(true);
      return pool;
   }

   private final ExecutorService executor;

   private ThreadPools(ExecutorService threadExecutor) {
      executor = threadExecutor;
   }

   /**
    * Io thread pool, sized to half the available processors.
    *
    * @return Returns io thread pool
    */
   public static ThreadPools getIoPool() {
      return ioPool;
   }

   /**
    * Single thread pool
    *
    * @return Returns single thread pool
    */
   public static ThreadPools getSinglePool() {
      return singlePool;
   }

   /**
    * Returns the default thread pool, which is the serial pool.
    *
    * @return Returns serial thread pool
    */
   @Deprecated
   public static ThreadPools getDefaultPool() {
      return getSerialPool();
   }

   /**
    * Returns a thread pool for CPU intensive operations, sized to the available processors.
    *
    * @return Returns cpu thread pool
    */
   public static ThreadPools getCpuPool() {
      return cpuPool;
   }

   /**
    * Serial thread pool
    *
    * @return Returns serial thread pool
    */
   public static ThreadPools getSerialPool() {
      return serialPool;
   }

   public ExecutorService getExecutor() {
      return executor;
   }

   public void execute(Runnable runnable) {
      // submit wraps the runnable in a Future that is discarded, so an exception thrown by the
      // task is not reported.
      executor.submit(runnable);
   }
}
