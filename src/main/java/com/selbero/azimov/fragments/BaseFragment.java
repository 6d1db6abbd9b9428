package com.selbero.azimov.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.util.LogUtils;

import app.info.ProductBase;
import app.core.analytics.events.AnalyticsEvent;

/**
 * An abstract fragment with a little extra utility functions.
 */
public abstract class BaseFragment extends Fragment implements Marker,ScreenHost {

    /**
     * Free-form label available to subclasses; nothing in this class reads or writes it.
     */
    protected String label;

    public BaseFragment() {
        // The Handler is created and discarded; constructing it binds to the calling thread's
        // Looper, so the fragment must be constructed on a thread that has one.
        new Handler();
    }

    @Override
    public Nav getContent() {
        // Same value as parseNavigation(), so it is null when the arguments carry no "navigation"
        // Uri.
        return parseNavigation();
    }

    /**
     * Returns true or false to always active state. (@see {@link ScreenHost}.
     * Fragment implementations should override this to change state.
     */
    @Override
    public boolean isActive() {
        // Base fragments report inactive; subclasses return true to take part in active-state
        // handling.
        return false;
    }

    /**
     * Empty, does nothing. (@see {@link ScreenHost}.
     *
     * @param detail
     */
    @Override
    public void setDetailMode(SyncRole detail) {
        // do nothing
    }

    /**
     * Always Independent (@see {@link ScreenHost}.
     */
    @Override
    public SyncRole getDetailMode() {
        // Paired with the no-op setDetailMode: the mode is fixed and cannot be changed through the
        // setter.
        return SyncRole.INDEPENDENT;
    }

    @Override
    public Fragment getFragment() {
        // Returns null rather than this; callers must handle a missing fragment.
        return null;
    }
    
    /**
     * Utility Functions
     */
    @Override
    public Context getContext2() {
        // Prefers the activity's application context while attached, falling back to the global
        // controller when detached, so this never depends on the fragment being attached.
        if (getActivity() != null) {
            return getActivity().getApplicationContext();
        }
        
        // get controller
        return Controller.getApplicationInstance().getApplicationContext();
    }
    
    /**
     * Checks if event bus events are enabled.
     */
    public boolean isEventBusEnabled() {
        // Controls registration that spans onActivityCreated to onDestroyView.
        return false;
    }
    
    /**
     * Checks if event bus event processing is enabled.
     */
    public boolean isEventBusActive() {
        // Controls registration that spans onResume to onPause; enabling both flags registers
        // twice.
        return false;
    }
    
    /**
     * Override to restore state.
     * 
     * @param savedInstanceState 
     */
    protected void restoreState(Bundle savedInstanceState) {
        // stub
    }
    
    /**
     * Getter for flag that indicates that we should set the default fragment background on the fragment's view.
     * 
     * @return boolean that indicates that we should set default background color 
     */
    protected boolean usesDefaultBackground() {
        // When true, onViewCreated paints the themed default main background on the root view.
        return false;
    }
    
    /*-------------------------------------------------------------------------*
     * Delegates                                                               *
     *-------------------------------------------------------------------------*/
    
    @Override
    public void onPause() {
        super.onPause();
        
        // check for event bus
        if (isEventBusActive()) {
            // Mirrors the register in onResume so events are not delivered while paused.
            EventBus.getBus().unregister(this);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // check for event bus
        if (isEventBusActive()) {
            EventBus.getBus().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // getView() is already set at this point because onViewCreated runs after onCreateView
        // returns.
        if (usesDefaultBackground()) {
            // look up view
            View rootLayout = getView();
            
            // get theme manager
            ThemeManager.DrawableBuilder drawableBuilder = ThemeManager.DrawableBuilder.create(getActivity());
            drawableBuilder.withResource(ColorResources.default_main_bg);
            
            // set background
            ResourceUtils.setBackgroundSafe(rootLayout, drawableBuilder.build());
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // State is restored before bus registration, so handlers never see unrestored fields.
        super.onActivityCreated(savedInstanceState);
        
        // restore state
        restoreState(savedInstanceState);
        
        // check for event bus
        if (isEventBusEnabled()) {
            EventBus.getBus().register(this);
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // check for event bus
        if (isEventBusEnabled()) {
            try {
                // Unregistering an object that is not registered throws IllegalArgumentException;
                // it is logged instead of crashing teardown.
                EventBus.getBus().unregister(this);
            } catch (IllegalArgumentException e) {
                LogUtils.logWtf(this, "onDestroyView", e);
            }
        }
    }
    
    /*-------------------------------------------------------------------------*
     * Other Utilities                                                         *
     *-------------------------------------------------------------------------*/
    
    public Nav parseNavigation() {
        // Reads the "navigation" Uri from the arguments; returns null when there are no arguments
        // or no Uri.
        Bundle bundle = getArguments();
        
        // sanity check
        if (bundle != null) {
            // get uri
            Uri uri = (Uri)bundle.getParcelable("navigation");
            
            // sanity check
            if (uri != null) {
                return new Nav(uri);
            }
        }
        
        return null;
    }

    @Override
    public CharSequence getTitle() {
        // Throws NullPointerException when no navigation Uri was passed; subclasses without one
        // must override.
        return parseNavigation().getTitleOrDefault();
    }
    
    /**
     * Registers a result listener with the navigation.
     */
    public void registerEventListener(AnalyticsEvent resultListener) {
        // Listeners go to the product-wide navigation, not to this fragment, so they outlive it
        // unless removed elsewhere.
        ProductBase.getInstance().getNavigation().track(resultListener);
    }

}
