/*
 * Builds an interstitial screen. When the view is created it publishes an impression event, styles
 * a skip label from theme values and shows the current item's foreground picture. It then starts a
 * timer. Both the skip label and the timer end the screen through submitItem, and the timer first
 * checks on the main thread that the fragment is still showing.
 */
package com.selbero.azimov.fragments;

import app.core.analytics.events.AnalyticsEvent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows an interstitial picture with a skip button and dismisses it
 * automatically after the configured duration.
 */
public class InterstitialFragment2 extends ItemDetailFragment {

   

    @Override
    protected boolean shouldSubscribeEvents() {
        // Returning false opts this fragment out of the event subscription that the base class
        // offers.
        return false;
    }
    
    private void scheduleAutoDismiss() {
        
        //
        // auto dismiss
        //
        int interstitialDuration = getContent().getInterstitialDuration();
        
        // A missing, zero or negative duration falls back to 3 seconds, so a duration of 0
        // dismisses the screen 3 seconds after the view is built.
        if(interstitialDuration <= 0) {
            interstitialDuration = 3;
        }
        
        // Start a scheduled auto-dismiss task.
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        // The delayed task runs on the executor's own thread, so the UI work is posted back to the
        // main thread.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // switch to the main thread
                AppUtils.runOnMainThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        // check whether we are still there
                        if(isVisible() && !isRemoving()) {
                            submitItem();
                        }
                    }
                });
            }
        }, interstitialDuration, TimeUnit.SECONDS);
        // The default policy of ScheduledThreadPoolExecutor still runs already scheduled delayed
        // tasks after shutdown, so the timer fires and the thread then exits.
        executor.shutdown();
    }
    
    private void trackImpression() {
        publish(new AnalyticsEvent("Advertising/Interstitials",
                "Impression", ""));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // use the standard layout for advertisement
        
        return inflater.inflate(LayoutIds.layout_interstital_image, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trackImpression();
        
        /*
         * Make the 'Skip' call to action.
         */
        TextView skipText = (TextView) view.findViewById(ViewIds.tv_skip);
        skipText.setBackgroundColor(ThemeManager.getColor(getContext(), ColorResources.interstitial_skip_bgColor));
        
        skipText.setText(ThemeManager.getString("interstitial_skip_text"));
        skipText.setTextSize(ThemeManager.getDimension2("interstitial_skip_textSize", DimensionResourceIds.interstitial_skip_textSize));
        
        skipText.setTypeface(null, ThemeManager.getIntegerResource("interstitial_skip_textStyle", IntResourceIds.interstitial_skip_textStyle));
        skipText.setTextColor(ThemeManager.getColor(getContext(), ColorResources.interstitial_skip_textColor));
        
        skipText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                submitItem();
            }
        });
        
        // With skip hidden, the timer is the only way this screen ends.
        if(getContent().isInterstitialSkipHidden()) {
            skipText.setVisibility(View.GONE);
        }
        
        /*
         * Bring the picture.
         */
        ImageView pictureView = (ImageView) view.findViewById(ViewIds.iv_picture);
        // With no current item, the picture view keeps whatever the layout gives it.
        if(currentItem != null) {
            pictureView.setImageDrawable(ThemeManager.getDrawable(currentItem.getInterstitialFgUrl(), true));
        }
        
        // This is called on every view creation, so a recreated view starts a fresh timer.
        scheduleAutoDismiss();
    }
    
}
