package com.selbero.azimov.favorite;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.services.ActivityAuthDownloader;
import com.selbero.azimov.util.AppUtils;

/**
 * Decides whether to show the conflict dialog from the remaining seat count; null means the seat
 * request failed.
 */
class SessionJoinCallback implements ActivityAuthDownloader.ResultCallback {
  final EventTapHandler eventTapHandler;
  final long[] foundEvents;

  SessionJoinCallback(EventTapHandler eventTapHandler, long[] foundEvents) {
    this.eventTapHandler = eventTapHandler;
    this.foundEvents = foundEvents;
  }

  @Override
  public void onResult(final Integer seatsLeft) {
    if (seatsLeft == null) {
      // Could not connect to the API to join this event.
      Feedback
          .create()
          .setMessageRes(StringResourceIds2.generic_error_msg)
          .show();
    }
    else if (seatsLeft <= 0) {
      // The session is already full.
      Feedback
          .create()
          .setMessage("Sorry, this session is now full")
          .show();
    }
    else {
      // Seats are available: show the conflict dialog on the main thread.
      AppUtils.runOnMainThread(new SessionJoinRunnable(this));
    }
  }
}
