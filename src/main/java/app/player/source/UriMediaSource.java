package app.player.source;

import android.content.Context;
import android.net.Uri;

import app.config.ConfigValues;

import e.g.a.a.a0.g_2;
import e.g.a.a.a0.i_2;
import e.g.a.a.k_2;
import e.g.a.a.l_2;
import e.g.a.a.v;
import e.g.a.a.y.h_2;

/**
 * Represents a uri, a stream
 */
public class UriMediaSource implements MediaSource {
    protected SourceListener listener;
    protected String userAgent;
    protected v[] renderers;
    // 0 idle, 1 preparing, 2 ready
    protected int state = 0;
    protected Context context;
    protected Uri uri;

    /**
     * Create the media source
     *
     * @param context The context in which the content will be played
     * @param userAgent The user agent passed to the low level playback api
     * @param uri The uri to be played
     */
    public UriMediaSource(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    private void setState(int state) {
        this.state = state;
        if (listener != null) {
            listener.onStateChanged(this.state);
        }
    }

    /**
     * The listener is triggered when rendering has started
     *
     * @param listener The listener
     */
    @Override
    public void setListener(SourceListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the state of the source
     *
     * @return The state
     */
    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getRendererCount() {
        return 1;
    }

    @Override
    public v getRenderer(int type) {
        // Only type 1 is answered, so the adapter's setVolume finds this renderer, while its
        // lookups for type 0 get null.
        return renderers != null && renderers.length > 0 && (type == 1) ? renderers[0] : null;
    }

    @Override
    public void prepare() {
        setState(1);

        // The segment size is given in KB; for example 64 KB gives 65536 bytes per allocator
        // segment.
        int bufferSize = ConfigValues.androidMediaPlayerAudioBufferSegmentSizeKB() * 1024;
        g_2 allocator = new g_2(bufferSize);

        // The total buffer is the segment count times the segment size; for example 256 × 65536
        // gives 16 MB.
        bufferSize = ConfigValues.androidMediaPlayerAudioBufferSegmentCount() * bufferSize;
        i_2 dataSourceFactory = new i_2(context, userAgent);
        h_2 sampleSource = new h_2(uri, dataSourceFactory, allocator, bufferSize);
        renderers = new v[getRendererCount()];

        k_2 video = new k_2(sampleSource, l_2.a, null, true,
                null, null, e.g.a.a.w.a.a(context), 3);
        renderers[0] = video;
        // Ready is set before listeners get the renderers, unlike in EmptyMediaSource; a listener
        // that checks getState() sees 2.
        setState(2);
        if (listener != null) {
            listener.onRenderersReady(renderers);
        }
    }

    /**
     * Hook for fixing up the media source on release
     */
    public void onRelease() {
    }

    /**
     * Release the media source. Once done, this source is no longer valid.
     */
    @Override
    public void release() {
        // Runs before the fields are cleared, so subclasses can still use context and uri.
        onRelease();
        this.listener = null;
        this.renderers = null;
        this.context = null;
        this.uri = null;
        this.userAgent = null;
    }
}
