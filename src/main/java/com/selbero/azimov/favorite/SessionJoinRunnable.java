/*
 * Runs on the main thread to show the conflict dialog for the events held by the callback.
 */
package com.selbero.azimov.favorite;

class SessionJoinRunnable implements Runnable {
  final SessionJoinCallback callback;

  SessionJoinRunnable(SessionJoinCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    this.callback.eventTapHandler.showConflictDialog(this.callback.foundEvents);
  }
}
