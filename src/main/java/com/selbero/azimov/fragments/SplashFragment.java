package com.selbero.azimov.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.LayoutIds;

/**
 * Placeholder splash for immediate transition to app
 *
 */
public class SplashFragment extends BaseFragment {
  
  /**
   * Notifies the hosting activity that splash block should be passed
   */
  @Deprecated
  public interface SplashListener {
    
    /**
     * If the hosting activity implements the interface, it will used instead of the listener
     */
    void onSplashFinished();
  }

  private SplashListener listener;

  /**
   * The notification happens as soon as the fragment attaches, so the splash has no delay.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    
    // A hosting context that implements the listener takes precedence and the field is not called.
    // The field is never assigned in this class, so only the host can trigger this.
    if (context instanceof SplashListener) {
      // that instead of a listener
      ((SplashListener) context).onSplashFinished();
    } else if (listener != null) {
      // then this direct listener
      listener.onSplashFinished();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    return inflater.inflate(
      LayoutIds.fragment_splash,
      container,
      false
    );
  }

}
