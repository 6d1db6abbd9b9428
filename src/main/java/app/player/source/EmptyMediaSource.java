/*
 * Supplies a source with nothing to play: prepare reports state 1, creates one DummyTrackRenderer,
 * hands it to the listener and reports state 2, all in one synchronous call.
 */
package app.player.source;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

/**
 * Empty source
 */

public class EmptyMediaSource implements MediaSource {
    private SourceListener listener;
    private TrackRenderer[] renderers;
    // 0 idle, 1 preparing, 2 ready
    private int state = 0;

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(this.state);
        }
    }

    @Override
    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare() {
        setState(1);
        renderers = new TrackRenderer[getRendererCount()];
        renderers[0] = new DummyTrackRenderer();
        // The renderers arrive between the two state reports, and the listener must be set before
        // prepare.
        listener.onRenderersReady(renderers);
        setState(2);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public TrackRenderer getRenderer(int renderer) {
        // The type is ignored, so any request returns the single renderer, or null before prepare.
        return renderers == null ? null : renderers[0];
    }

    @Override
    public void release() {
        this.listener = null;
    }

    @Override
    public int getRendererCount() {
        return 1;
    }
}
