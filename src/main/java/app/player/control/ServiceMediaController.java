/*
 * Connects an activity's media control bar to a running audio playback service. onStart subscribes
 * to AudioServiceManager, whose start and stop events rebind or detach; onResume binds to the
 * current service class without creating it. When the connection arrives, the binder's listener
 * becomes this controller, a MediaControlView is created in the holder or reused, and the binder's
 * current state is pushed to it; later changes arrive through onStateChanged. The
 * MediaPlayerControl methods forward to the binder and return defaults while unbound. onStop
 * unsubscribes and unbinds, and onDestroy drops every reference, so it must come last.
 */
package app.player.control;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.extensions.LogHelper;
import app.info.ProductBase;
import app.config.SemanticStrings;
import app.ui.media.MediaControlView;

import com.pritelor.player.service.AudioPlayback;
import com.pritelor.player.service.AudioServiceManager;
import app.proxy.ViewIds;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.SnackbarBuilder;
import com.selbero.azimov.preferences.LifecycleDispatcher;

import java.lang.ref.WeakReference;

/**
 * Controls media presentation using a service
 */

public class ServiceMediaController implements MediaControl, AudioServiceManager.ServiceListener, AudioPlayback.PlaybackListener, MediaControlView.MediaPlayerControl {
    /**
     * Held weakly so the view can be collected with its layout; it starts empty, so the first
     * connection creates the view.
     */
    private WeakReference<MediaControlView> controllerRef;
    private AudioPlayback.PlaybackBinder binder;
    private AudioServiceManager factory;
    private ViewGroup container;
    private Activity activity;
    /**
     * True only after bindService has returned true, so unbindService unbinds only a registered
     * connection.
     */
    private boolean bound = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogHelper.logInfo("GenericAzimovMediaController", LogHelper.callerMethodName() + " " + name.flattenToString());
            MediaControlView mediaControlView = controllerRef.get();
            boolean connected = false;
            // A null or finishing activity leaves connected false, so the service is unbound again
            // instead of getting a view.
            if ((activity != null) && (!activity.isFinishing())) {

                // Get the audio service binder to manage the player
                binder = (AudioPlayback.PlaybackBinder) service;
                binder.setListener(ServiceMediaController.this);

                // If there's an existing control, then reconnect it
                if (mediaControlView == null) {
                    View holder = activity.findViewById(ViewIds.fl_media_control_holder);
                    // If the holder is missing or not a FrameLayout, connected stays false and the
                    // connection is dropped.
                    if (holder instanceof FrameLayout) {
                        mediaControlView = MediaControlView.createAndAdd((FrameLayout) holder,
                                binder.getTitle(), binder.getSubtitle(), activity);
                        mediaControlView.setMediaPlayerControl(ServiceMediaController.this);
                        controllerRef = new WeakReference<>(mediaControlView);
                        connected = true;
                    }
                } else {
                    mediaControlView.setTitle(binder.getTitle());
                    mediaControlView.setSubtitle(binder.getSubtitle());
                    mediaControlView.setMediaPlayerControl(ServiceMediaController.this);
                    connected = true;
                }
            }
            if (!connected) {

                // No usable activity or holder, drop the control and the connection
                detachControl();
                unbindService();

            } else {

                // Notify existing state
                int state = binder.getState();
                // State is pushed once here because onStateChanged only reports later changes;
                // states 3 and 2 both show as buffering, as in onStateChanged.
                mediaControlView.setBuffering((state == 3) || (state == 2));
                mediaControlView.setAudioPrepared(binder.isStarted());
                mediaControlView.startProgressUpdates();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public ServiceMediaController(Activity activity, ViewGroup container, ProductBase product) {

        this.activity = activity;
        this.container = container;
        this.factory = product.getPlayer();
        // No binding happens here; it waits for onResume or onServiceStarted.
        this.controllerRef = new WeakReference<>(null);
    }

    private void detachControl() {

        MediaControlView control = controllerRef.get();
        if (control != null) {

            // Remove the control from the player
            control.setMediaPlayerControl(null);
            controllerRef.clear();
        }
        // Removes every child of the container, not only the control view.
        if (container != null)  {

            // Remove the control from view
            container.removeAllViews();
        }
    }

    private void unbindService() {

        // Remove binder
        if (binder != null) {
            // The listener is cleared before unbinding so no playback callback reaches this
            // controller once it lets go of the binder.
            binder.setListener(null);
            binder = null;
        }

        // Remove the connection
        try {
            // Android throws IllegalArgumentException when asked to unbind a connection it does
            // not know; it is logged instead of propagated.
            if ((activity != null) && (bound)) {
                activity.unbindService(connection);
                bound = false;
            }
        } catch (IllegalArgumentException e) {
            LogHelper.logException("GenericAzimovMediaController", LogHelper.callerMethodName(), e);
        }
    }

    // MediaPlayerControl implementation using the binder
    @Override
    public int getBufferPercentage() {
        return binder == null ? 0 : binder.getBufferPercentage();
    }

    @Override
    public long getCurrentPosition() {
        return binder == null ? 0 : binder.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // Returns -1 while unbound, where the position and buffer percentage return 0.
        return binder == null ? -1 : binder.getDuration();
    }

    @Override
    public boolean isActive() {
        return binder != null && binder.isPlaying();
    }

    @Override
    public void stopPlayback() {
        if (binder != null) {
            binder.stopService();
        }
    }

    @Override
    public boolean isPlaying() {
        // Unlike isActive, this also requires the binder state to be 4.
        return binder != null && binder.getState() == 4 && binder.isPlaying();
    }

    @Override
    public void setPlaying(boolean playing) {
        if (binder != null) {
            binder.setPlayWhenReady(playing);
        }
    }

    @Override
    public void seekTo(long pos) {
        if (binder != null) {
            binder.seekTo(pos);
        }
    }

    /**
     * AudioServiceManager.ServiceListener implementation
     */

    @Override
    public void onServiceStopped(Class<? extends Service> serviceClass) {
        // detach on stop
        detachControl();
    }

    @Override
    public void onServiceStarted(Class<? extends Service> serviceClass) {

        // Bind to the current player if it exists, and show the control
        unbindService();
        Intent intent = new Intent(activity, serviceClass);
        // Any earlier binding is dropped first so only one connection is held; flags 0 bind
        // without creating the service, so bound is false if it is no longer running.
        bound = activity.bindService(intent, connection, 0);
    }

    /**
     * AudioPlayback.PlaybackListener implementation
     */

    @Override
    public void onStateChanged(int state, boolean playWhenReady) {

        // When state changes, update the progress updates and state counter
        MediaControlView control = controllerRef.get();
        if (control != null) {

            // Show buffering and progress if appropriate
            control.setBuffering((state == 3) || (state == 2));

            // Mark as prepared
            if (state == 4) {
                // Prepared is only set true here; it goes back to false only when a later
                // connection pushes binder.isStarted().
                control.setAudioPrepared(true);
            }

            // Keep progress updates active
            control.startProgressUpdates();
        }
    }

    @Override
    public void onError(Exception error) {

        // Detach on error, and show error to user
        detachControl();
        if ((activity != null) && (!activity.isFinishing())) {
            SnackbarBuilder builder = Feedback.snackbar(activity);
            // A null builder skips the message.
            if (builder != null) {
                builder.setMessage(SemanticStrings.getMediaPlayerError());
                builder.show();
            }
        }
    }

    /**
     * LifecycleCallbacks implementation
     */


    @Override
    public void onStart() {
        // Subscribes to service start and stop events while visible; onStop removes the
        // subscription.
        factory.addListener(this);
        MediaControlView control = controllerRef.get();
        if (control != null) {
            control.startProgressUpdates();
        }
    }

    @Override
    public void onDestroy() {

        MediaControlView control = controllerRef.get();
        if (control != null) {

            // Remove the control from the player
            control.setMediaPlayerControl(null);
            // Same clean-up as detachControl, but the container is also nulled so later calls
            // leave it alone.
            controllerRef.clear();
        }
        if (container != null)  {

            // Remove any views
            container.removeAllViews();
            container = null;
        }

        // Clear the refs
        activity = null;
        factory = null;
        // With factory null, onStart, onResume and onStop cannot run after this.
        binder = null;
    }

    @Override
    public void onStop() {
        // Release the service and controller from memory, and we are no longer visible
        factory.removeListener(this);
        // unbindService also nulls binder.
        unbindService();
        // clear the listener
        if (binder != null) {
            binder.setListener(null);
        }
    }

    @Override
    public void onResume() {

        // Bind to the current player if it exists, and show the control
        Class serviceClass = factory.getCurrentServiceClass();
        // A null class means no service is current, so any stale control is removed instead of
        // binding.
        if (serviceClass != null) {
            Intent intent = new Intent(activity, serviceClass);
            // Flags 0 attach only to a service that already exists.
            bound = activity.bindService(intent, connection, 0);

        } else {

            // Detach the control
            detachControl();
        }
    }

    @Override
    public void onPause() {
        // The remaining lifecycle callbacks are passed to LifecycleDispatcher with this
        // controller.
        LifecycleDispatcher.dispatchPause(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public void onSave(Bundle outState) {
        LifecycleDispatcher.dispatchSave(this, outState);
    }

    @Override
    public void onRestart() {
        LifecycleDispatcher.dispatchRestart(this);
    }

    @Override
    public void onRestore(Bundle savedInstanceState) {
        LifecycleDispatcher.dispatchRestore(this, savedInstanceState);
    }

    @Override
    public boolean isBackPressed() {
        return LifecycleDispatcher.dispatchBack(this);
    }
}
