/*
 * Renders a player panel with title, subtitle, close and play/pause buttons, a seek bar with
 * elapsed and total times, and a buffering indicator, and drives whatever implements
 * MediaPlayerControl. Positions map onto a 0 to 1000 bar scale through the duration both ways:
 * updateProgress writes the player position onto the bar, and the seek listener turns drags into
 * seekTo calls. ProgressUpdater refreshes the bar near each whole second while the player reports
 * playing; a drag cancels pending refreshes and release restarts them. Callers set the player,
 * call setAudioPrepared(true), then startProgressUpdates, since the loop starts only once
 * prepared.
 */
package app.ui.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class MediaControlView extends RelativeLayout {
    private ImageView closeButton;
    private ImageView playPauseButton;
    private TextView  titleView;
    private TextView  subtitleView;

    private View      progressLayout;
    private TextView  currentTimeView;
    private TextView  endTimeView;
    private SeekBar   progressBar;

    private View      bufferingView;

    private MediaPlayerControl mediaPlayerControl;
    private ProgressUpdater    progressUpdater;

    private boolean userSeeking = false;
    private boolean audioPrepared = false;

    private StringBuilder formatBuilder;
    private Formatter     formatter;

    public MediaControlView(Context context) {
        super(context);

        initViews();
    }

    /**
     * Assigned in a field initializer, which Java runs right after super(context) and before
     * initViews, so it is already set when initViews attaches it to the bar.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from updateProgress also fire this callback; skipping
            // them keeps the player from seeking to where it already is.
            if(!fromUser) {
                return;
            }

            long time = 0;
            if(null != mediaPlayerControl) {
                long duration = mediaPlayerControl.getDuration();
                if (duration != -1L) {
                    // Converts per-mille back to milliseconds: with a 200000 ms duration, progress
                    // 250 seeks to 50000 ms. A duration of -1 skips the seek and leaves time at 0,
                    // so the elapsed label shows 00:00.
                    time =(duration *progress)/1000L;
                    mediaPlayerControl.seekTo((int) time);
                }
            }

            if(null != currentTimeView) {
                currentTimeView.setText(formatTime(time));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
            // Pending refreshes are dropped while dragging, and updateProgress also returns early
            // while userSeeking is set, so the thumb is not pulled back under the finger.
            progressUpdater.cancelUpdates();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            // userSeeking must be cleared before updateProgress, otherwise it would return without
            // refreshing; the periodic loop is then restarted.
            updateProgress();
            progressUpdater.scheduleUpdates();
        }
    };

    private void initViews() {
        // set up background
        ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(getContext());
        builder.withResource(ColorResources.media_control_view_bgColor);
        ResourceUtils.setBackgroundSafe(this, builder.build());

        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(getContext());

        int padding = AppUtils.dpToPixels(8);
        setPadding(padding, padding, padding, padding);

        // With attachToRoot true, inflate adds the layout's views to this view and returns this
        // view, so the lookups below search this view's own subtree.
        View root = inflater.inflate(LayoutIds.azimov_media_control, this, true);
        this.closeButton = root.findViewById(ViewIds.close);
        this.playPauseButton = root.findViewById(ViewIds.play_pause);
        this.titleView = root.findViewById(ViewIds.title);
        this.subtitleView = root.findViewById(ViewIds.subtitle);

        this.progressLayout = root.findViewById(ViewIds.progress_layout);
        this.currentTimeView = root.findViewById(ViewIds.time_current);
        this.endTimeView = root.findViewById(ViewIds.time_end);
        this.progressBar = root.findViewById(ViewIds.progress);
        this.bufferingView = root.findViewById(ViewIds.buffering);

        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != mediaPlayerControl) {
                    mediaPlayerControl.stopPlayback();
                }
            }
        });

        this.playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != mediaPlayerControl) {
                    boolean active = mediaPlayerControl.isActive();
                    // The toggle is based on isActive, which the interface defines as not paused;
                    // the icon is refreshed only by updatePlayPauseIcon or startProgressUpdates,
                    // not here.
                    mediaPlayerControl.setPlaying(!active);
                }
            }
        });

        // A max of 1000 gives per-mille resolution; onProgressChanged and updateProgress both rely
        // on this scale, so changing it means changing their 1000 constants too.
        this.progressBar.setMax(1000);
        this.progressBar.setOnSeekBarChangeListener(this.seekListener);

        this.formatBuilder = new StringBuilder();
        // The locale is captured once here, when the view is built, and reused by every formatTime
        // call.
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());

        // The weak reference lets the view be collected while messages are still queued;
        // handleMessage then finds null and stops.
        this.progressUpdater = new ProgressUpdater(new WeakReference<>(this));
    }

    // region public methods

    public void updatePlayPauseIcon() {
        boolean active = null != mediaPlayerControl && mediaPlayerControl.isActive();
        this.playPauseButton.setImageResource(active ? DrawableIds.ic_media_control_pause : DrawableIds.ic_media_control_play);
    }

    public void setAudioPrepared(boolean prepared) {
        this.audioPrepared = prepared;
        // Hides the seek row until the media is prepared; startProgressUpdates checks the same
        // flag before starting the loop.
        progressLayout.setVisibility(this.audioPrepared ? VISIBLE : GONE);
    }

    public void setBuffering(boolean buffering) {
        this.bufferingView.setVisibility(buffering ? VISIBLE : GONE);
    }

    public void setMediaPlayerControl(MediaPlayerControl mediaPlayer) {
        this.mediaPlayerControl = mediaPlayer;
    }

    public void setSubtitle(String subtitle) {
        this.subtitleView.setText(subtitle);
        // A null or empty subtitle collapses its row.
        this.subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public boolean isPlaying2() {
        return null != mediaPlayerControl && mediaPlayerControl.isPlaying();
    }

    public long updateProgress() {
        if(null == mediaPlayerControl || userSeeking) {
            // Returns 0 with no player or during a drag; the handler then computes a full 1000 ms
            // delay from it.
            return 0;
        }

        long position = mediaPlayerControl.getCurrentPosition();
        long duration = mediaPlayerControl.getDuration();

        if(null != progressBar) {
            if(duration > 0) {
                // With position 45000 ms and duration 180000 ms the bar gets 250; a duration of 0
                // or less leaves the bar untouched, which also avoids dividing by zero.
                long pos = 1000L * position / duration;
                progressBar.setProgress( (int) pos);
            }
            int percent = mediaPlayerControl.getBufferPercentage();
            // The buffer percentage is scaled by 10 onto the bar's 1000 range, so 40 becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if(null != endTimeView) {
            // The total is written even when duration is unknown; formatTime(-1) gives 00:00
            // because -1 / 1000 is 0 in integer division.
            endTimeView.setText(formatTime(duration));
        }

        if(null != currentTimeView) {
            currentTimeView.setText(formatTime(position));
        }

        return position;
    }

    private String formatTime(long durationMs) {
        // Integer division drops milliseconds: 3725000 ms gives 1:02:05, while 125000 ms gives
        // 02:05 without an hour field.
        long totalSeconds = durationMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours   = totalSeconds / 3600;

        // Clearing the shared builder is required; without it each call's text would be appended
        // to the previous one.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public void startProgressUpdates() {
        // The icon is refreshed on every call, but the update loop starts only after
        // setAudioPrepared(true).
        updatePlayPauseIcon();
        if (audioPrepared) {
            progressUpdater.scheduleUpdates();
        }
    }

    // endregion

    // region utility methods

    public static MediaControlView createAndAdd(ViewGroup parent, String title, String subtitle, Context context) {
        MediaControlView mediaControlView = new MediaControlView(context);
        // Existing children of parent are removed first, so the parent holds only this panel.
        parent.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaControlView.setTitle(title);
        mediaControlView.setSubtitle(subtitle);
        mediaControlView.setLayoutParams(layoutParams);
        parent.addView(mediaControlView);
        return mediaControlView;
    }
    // endregion

    // Media player control interface
    // region MediaPlayerControl

    public interface MediaPlayerControl {
        void setPlaying(boolean playing);

        boolean isPlaying();

        /**
         * Check if media playback is active, i.e. not paused.
         */
        boolean isActive();

        void stopPlayback();

        int getBufferPercentage();

        long getCurrentPosition();

        /**
         * Callers treat unknown durations differently: the seek listener skips seeking only on
         * exactly -1, while updateProgress skips the bar for any value of 0 or less.
         */
        long getDuration();

        void seekTo(long pos);
    }

    // endregion

    // region handler

    private static class ProgressUpdater extends Handler {
        private static final int HANDLER_ID = 1;

        private final WeakReference<MediaControlView> view;

        /**
         * The implicit no-argument Handler constructor binds to the Looper of the constructing
         * thread, so messages are handled on the thread that created the view.
         */
        public ProgressUpdater(WeakReference<MediaControlView> view) {
            this.view = view;
        }

        public void cancelUpdates() {
            removeMessages(HANDLER_ID);
        }

        public void scheduleUpdates() {
            // Posts a message for immediate handling; handleMessage then keeps rescheduling itself
            // while the player is playing.
            sendEmptyMessage(HANDLER_ID);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != HANDLER_ID) {
                return;
            }
            MediaControlView view = this.view.get();
            if (null != view) {
                long pos = view.updateProgress();
                if (view.isPlaying2()) {
                    // Aims at the next whole second of playback: at position 12340 ms the delay is
                    // 1000 - 340 = 660 ms. When the player is not playing nothing is queued, so
                    // the loop ends until scheduleUpdates is called again.
                    sendMessageDelayed(obtainMessage(HANDLER_ID), 1000 - (pos % 1000));
                }
            }
        }
    }

    // endregion
}
