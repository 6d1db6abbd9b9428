/*
 * Tracks which playback service class is running, lets callers stop it, and tells registered
 * listeners when one starts or stops.
 */
package com.pritelor.player.service;

import android.app.Service;

public interface AudioServiceManager {

  void stopService();

  interface ServiceListener {

    void onServiceStopped(Class<? extends Service> serviceClass);

    void onServiceStarted(Class<? extends Service> serviceClass);
  }

  void removeListener(ServiceListener listener);

  Class<? extends Service> getCurrentServiceClass();

  void addListener(ServiceListener listener);
}
