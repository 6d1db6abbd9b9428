package com.selbero.azimov.view;

import app.analytics.usecase.AnalyticsEvent;

/**
 * Stateless singleton used as a one-argument function over analytics events.
 */
public final class ResultHandlerB implements kotlin.jvm.functions.Function1 {
   public static final ResultHandlerB INSTANCE = new ResultHandlerB();

   private ResultHandlerB() {
   }

   // passes the event to TrackedView.Item and hands the same event back
   @Override
   public final Object invoke(Object o) {
      // Non-AnalyticsEvent arguments throw ClassCastException.
      AnalyticsEvent event = (AnalyticsEvent) o;
      TrackedView.Item.configureEvent(event);
      return event;
   }
}
