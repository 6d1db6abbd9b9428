/*
 * Adapts a MediaSource to the ExoPlayer engine behind the Player interface, and listens to both.
 * prepare asks the source to build its renderers; the source reports preparing and then hands over
 * the renderers, and onRenderersReady passes them to player.prepare. Source preparation reaches
 * the Player listener as state 2, while state 2 from the engine itself is filtered out. Playback
 * controls go straight to the engine, and release frees the engine and then the source.
 */
package app.player;

import android.view.Surface;

import app.config.ConfigValues;
import app.player.source.MediaSource;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;

/**
 * Player that plays the renderers of a media source
 */
public class ExoPlayerAdapter implements Player, ExoPlayer.Listener, MediaSource.SourceListener {
    protected MediaSource source;
    protected Listener listener;
    protected Surface surface;
    protected ExoPlayer player;

    /**
     * Create using a source
     *
     * @param source    The source to stream from
     */
    public ExoPlayerAdapter(MediaSource source) {
        this.source = source;
        // The listener is set before the engine exists so that source callbacks during prepare
        // reach this adapter; the source's renderer count sizes the engine's renderer slots.
        this.source.setListener(this);
        this.player = ExoPlayer.Factory.newInstance(this.source.getRendererCount(),
                ConfigValues.androidMediaPlayerMinBufferMs(),
                ConfigValues.androidMediaPlayerMinRebufferMs());
        this.player.addListener(this);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sends message 1 carrying the current surface to renderer 0, non-blocking when enabled and
     * blocking otherwise; a null renderer skips the send.
     */
    private void setRendererEnabled(boolean enabled) {
        TrackRenderer renderer = this.source.getRenderer(0);
        if (renderer != null) {
            if (enabled) {
                player.sendMessage(renderer, 1, surface);
            } else {
                player.blockingSendMessage(renderer, 1, surface);
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getState() {
        // Report buffering while the source is still preparing
        if (source.getState() == 1) {
            return 2;
        }
        return player.getPlaybackState();
    }

    @Override
    public void onPlayWhenReadyCommitted() {
        // ignore
    }

    @Override
    public boolean isPlayWhenReady() {
        return player.getPlayWhenReady();
    }


    @Override
    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public void prepare() {
        this.source.prepare();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    @Override
    public void release() {
        this.player.release();
        this.source.release();
        // Clearing the listener silences the null-checked callbacks after release.
        this.listener = null;
    }

    @Override
    public void setVolume(float volume) {
        TrackRenderer renderer = this.source.getRenderer(1);
        if (renderer != null) {
            // Clamps into [0, 1], so 1.5 becomes 1.0 and -0.2 becomes 0.0; before prepare the
            // renderer is null and the call does nothing.
            volume = Math.min(Math.max(volume, 0.0f), 1.0f);
            player.blockingSendMessage(renderer, 1, volume);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (listener != null) {
            // Engine state 2 is dropped, so the listener sees 2 only from onStateChanged while the
            // source prepares.
            if(playbackState != 2) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (listener != null) {
            // Source is preparing, report as buffering
            if (state == 1) {
                listener.onPlayerStateChanged(player.getPlayWhenReady(), 2);
            }
        }
    }

    @Override
    public void onRenderersReady(TrackRenderer[] renderers) {
        // Runs before player.prepare, delivering the current surface to renderer 0 with a blocking
        // message.
        setRendererEnabled(false);
        player.prepare(renderers);
    }
}
