package com.selbero.azimov.view;

import app.analytics.usecase.AnalyticsEvent;

/**
 * Stateless singleton used as a one-argument function over analytics events.
 */
public final class ResultHandlerA implements kotlin.jvm.functions.Function1 {
   public static final ResultHandlerA INSTANCE = new ResultHandlerA();

   private ResultHandlerA() {
   }

   // passes the event to TrackedView and hands the same event back
   @Override
   public final Object invoke(Object o) {
      // Non-AnalyticsEvent arguments throw ClassCastException.
      AnalyticsEvent event = (AnalyticsEvent) o;
      TrackedView.configureEvent(event);
      return event;
   }
}
