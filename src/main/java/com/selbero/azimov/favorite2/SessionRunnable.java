/*
 * Acts on the seat-check result on the main thread, using the handler, listener and activity taken
 * from the SessionCallback.
 */
package com.selbero.azimov.favorite2;

import app.info.ProductBase;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.services.RegistrationTask;
import com.selbero.azimov.feedback.Feedback;

class SessionRunnable implements Runnable {
  final SessionCallback callback;
  final Integer result;

  SessionRunnable(SessionCallback callback, Integer result) {
    this.callback = callback;
    this.result = result;
  }

  @Override
  public void run() {
    // A null result shows a generic error and reports the unchanged registration state.
    if (null == result) {
      Feedback.create().setMessageRes(StringResourceIds2.generic_error_msg).show();
      callback.handler.reportRegistration(callback.listener);
    } else if (result <= 0) {
      Feedback.create().setMessageRes(StringResourceIds2.ticket_session_full).show();
      callback.handler.reportRegistration(callback.listener);
    } else {
      // With a positive count, registration goes through the service with false, as
      // RegisteredFavoriteHandler passes for action 1, and then toggles locally. If there is no
      // service, the unchanged state is reported.
      RegistrationTask registrationTask = ProductBase.getInstance().getNoOpService();
      if (null != registrationTask) {
        registrationTask.register(callback.activityRef, callback.handler.item, false, callback.listener);
        callback.handler.toggleFavorite();
      } else {
        callback.handler.reportRegistration(callback.listener);
      }
    }
  }
}
