/*
 * Receives the seat-check result from the auth downloader and hands it to a SessionRunnable on the
 * main thread. The runnable reads this object's handler, registration listener and weak activity
 * reference, which is why the fields are package-visible.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.services.ActivityAuthDownloader;
import com.selbero.azimov.services.RegistrationTask;
import com.selbero.azimov.util.AppUtils;

import java.lang.ref.WeakReference;

class SessionCallback implements ActivityAuthDownloader.ResultCallback {
  final RegisteredFavoriteHandler handler;
  final RegistrationTask.RegistrationListener listener;
  final WeakReference activityRef;

  SessionCallback(RegisteredFavoriteHandler handler, RegistrationTask.RegistrationListener listener, WeakReference activityRef) {
    this.handler = handler;
    this.listener = listener;
    this.activityRef = activityRef;
  }

  @Override
  public void onResult(final Integer value) {
    AppUtils.runOnMainThread(new SessionRunnable(this, value));
  }
}
