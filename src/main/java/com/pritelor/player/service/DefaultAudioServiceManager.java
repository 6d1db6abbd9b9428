/*
 * Records which audio service is running from local broadcasts: a start broadcast carries a class
 * name, which is resolved, stored and announced to listeners, and a stop broadcast stops the
 * stored service through the context and announces that. The stored class is read and written only
 * under the instance lock, while listeners are called outside it from a copy-on-write set, so they
 * may add or remove themselves during a callback.
 */
package com.pritelor.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.LogUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class DefaultAudioServiceManager implements AudioServiceManager {

  private final CopyOnWriteArraySet<ServiceListener> listeners;

  private final Context context;

  private Class<? extends Service> currentService = null;

  private void notifyServiceStopped(Class<? extends Service> serviceClass) {

    if (serviceClass != null) {
      for (ServiceListener l : listeners) {
        l.onServiceStopped(serviceClass);
      }
    }
  }

  private synchronized void setCurrentService(Class<? extends Service> serviceClass) {
    currentService = serviceClass;
  }

  public void notifyServiceStarted(Class<? extends Service> serviceClass) {
    if (serviceClass != null) {
      for (ServiceListener listener : listeners) {
        listener.onServiceStarted(serviceClass);
      }
    }
  }

  @Override
  public synchronized Class<? extends Service> getCurrentServiceClass() {
    return currentService;
  }

  @Override
  public void stopService() {
    Class<? extends Service> service = getCurrentServiceClass();
    if (service != null) {
      context.stopService(new Intent(Controller.getAppContext(), service));
      // Listeners get the class being stopped, and only then is it cleared, so a later call finds
      // null and does nothing.
      notifyServiceStopped(service);
      setCurrentService(null);
    }
  }

  public DefaultAudioServiceManager(Context context) {

    this.context = context;
    listeners = new CopyOnWriteArraySet<>();

    // Both actions arrive through LocalBroadcastManager, so only broadcasts sent inside this app's
    // process reach the receiver; GenericAudioService sends the start one after preparing playback
    // and the stop one from its cancel and error paths.
    IntentFilter filter = new IntentFilter("AudioServiceManager.action.ON_SERVICE_STARTED");
    filter.addAction("AudioServiceManager.action.STOP_SERVICE");

    BroadcastReceiver br = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {

        if (intent != null) {
          String action = intent.getAction();
          switch (action) {

            case "AudioServiceManager.action.ON_SERVICE_STARTED":
              Class<? extends Service> serviceClass = null;
              // A name that doesn't resolve is logged and skipped, and a class that isn't a
              // Service is skipped silently; either way the recorded service and listeners stay
              // unchanged.
              String className = intent.getStringExtra("AudioServiceManager.extra.SERVICE_CLASS");
              try {
                Class<?> cls = Class.forName(className);
                if (Service.class.isAssignableFrom(cls)) {
                  //noinspection unchecked
                  serviceClass = (Class<? extends Service>) cls;
                }
              } catch (ClassNotFoundException e) {
                LogUtils.logVerbose("GenericAudioServiceManager",
                    "onReceive: class not found: " + e.getMessage());
              }
              if (serviceClass != null) {
                // Recorded before listeners run, so a listener calling getCurrentServiceClass
                // already sees the new class.
                setCurrentService(serviceClass);
                notifyServiceStarted(serviceClass);
              }
              break;

            case "AudioServiceManager.action.STOP_SERVICE":
              stopService();
              break;
          }
        }

      }
    };

    LocalBroadcastManager.getInstance(this.context).registerReceiver(br, filter);
  }

  @Override
  public void addListener(ServiceListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(ServiceListener listener) {
    listeners.remove(listener);
  }
}
