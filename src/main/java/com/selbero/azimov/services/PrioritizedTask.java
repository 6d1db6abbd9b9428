/*
 * Base class for runnable tasks kept in a priority ordering: higher priority runs first, equal
 * priorities run in creation order, and equality and hashing come from the key each subclass
 * supplies.
 */
package com.selbero.azimov.services;

/**
 * Prioritized Task
 */
public abstract class PrioritizedTask implements Runnable, Comparable <PrioritizedTask> {
   /**
    * Set at construction; orders tasks of equal priority by creation time.
    */
   private final long createdAt = System.nanoTime();
   /**
    * Stays null until setPriority is called, and getPriority reads null as 0.
    */
   private Integer priority = null;
   private String name = null;

   public PrioritizedTask() {
      this(0);
   }

   /**
    * The argument is ignored, so a subclass must call setPriority to get a nonzero priority.
    */
   public PrioritizedTask(int priority) {
      // the passed priority is not stored
   }

   public abstract String getKey();

   protected final void setName(final String name) {
      this.name = name;
   }

   protected final void setPriority(int priority) {
      this.priority = priority;
   }

   public final int getPriority() {
      return this.priority == null ? 0 : this.priority;
   }

   public final String getName() {
      return this.name;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PrioritizedTask)) {
         return false;
      }

      String key = getKey();
      // A null key makes a task equal only to itself, while hashCode calls getKey().hashCode()
      // directly and so needs a non-null key.
      if (key == null) {
         return false;
      }

      PrioritizedTask task = (PrioritizedTask) o;
      return key.equals(task.getKey());
   }

   @Override
   public int hashCode() {
      return getKey().hashCode();
   }

   @Override
   public int compareTo(PrioritizedTask another) {
      if (another == null) {
         // Returning -1 orders this task before a null argument.
         return -1;
      }

      // Higher priority first; equal priorities in creation order.
      int result = Integer.compare(another.getPriority(), getPriority());
      if (result != 0) {
         return result;
      }
      return Long.compare(this.createdAt, another.createdAt);
   }

   protected abstract void onFinished(boolean result);
}
