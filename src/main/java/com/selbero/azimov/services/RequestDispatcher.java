/*
 * Keeps one shared dispatcher, created when the class loads with arguments 2 and 5 passed to
 * PriorityTaskExecutor, and enqueue hands each prioritized task to it.
 */
package com.selbero.azimov.services;

/**
 * Task dispatcher
 */
public final class RequestDispatcher extends PriorityTaskExecutor {

   public static RequestDispatcher instance;

   static {
      instance = new RequestDispatcher();
   }

   public RequestDispatcher() {
      super(2, 5);
   }

   public static void enqueue(final PrioritizedTask request) {
      getInstance().execute(request);
   }

   public static RequestDispatcher getInstance() {
      if (instance == null) {
         instance = new RequestDispatcher();
      }
      return instance;
   }

}
