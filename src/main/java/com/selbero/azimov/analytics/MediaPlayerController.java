/*
 * Wraps a short-clip player anchored to a view and plays a clip for each KeyHolder posted on the
 * event bus. The controller listens on the bus only between onStart and onStop or onRestart, and
 * it frees the player in onDestroy. Other lifecycle calls go to LifecycleDispatcher. refreshData
 * pauses playback, and isLoading reports whether a clip is playing.
 */
package com.selbero.azimov.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.RefreshableComponent;
import com.selbero.azimov.schedule.KeyHolder;
import com.selbero.azimov.util.QuickMusicPlayer;
import com.squareup.otto.Subscribe;

/**
 * Controller for playing short audio clips.
 * <p/>
 */
public class MediaPlayerController implements RefreshableComponent {

    private QuickMusicPlayer player;

    /**
     * The constructor for the media player.
     *
     * @param anchor   the view to attach the player to
     * @param activity the source activity
     */
    public MediaPlayerController(View anchor, Activity activity) {
        player = new QuickMusicPlayer(activity, anchor);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        LifecycleDispatcher.dispatchResume(this);
    }

    @Override
    public void onRestart() {
        // onRestart also unregisters, so after a restart no events arrive until onStart registers
        // again.
        EventBus.unregister(this);
    }

    /**
     * Play the given audio key holder.
     *
     * @param keyHolder the key holder
     */
    @Subscribe
    public void onPlayUrl(KeyHolder keyHolder) {
        // Each delivered KeyHolder starts playback of its key, and delivery happens only while
        // registered.
        player.play(keyHolder.key);
    }

    @Override
    public boolean isLoading() {
        // Any exception from the player is reported as not loading instead of being propagated.
        try {
            return player.isPlaying();
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void refreshData() {
        player.pause();
    }

    @Override
    public void onStart() {
        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onPause() {
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }

    @Override
    public void onDestroy() {
        // The player is released, but the field keeps it, so calls after onDestroy reach a
        // released player.
        player.release();
    }
}
