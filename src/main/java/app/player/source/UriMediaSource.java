package app.player.source;

import android.content.Context;
import android.net.Uri;

import app.config.ConfigValues;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

/**
 * Represents a uri, a stream
 */
public class UriMediaSource implements MediaSource {
    protected SourceListener listener;
    protected String userAgent;
    protected TrackRenderer[] renderers;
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
    public TrackRenderer getRenderer(int type) {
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
        DefaultAllocator allocator = new DefaultAllocator(bufferSize);

        // The total buffer is the segment count times the segment size; for example 256 × 65536
        // gives 16 MB.
        bufferSize = ConfigValues.androidMediaPlayerAudioBufferSegmentCount() * bufferSize;
        DefaultUriDataSource dataSourceFactory =
                new DefaultUriDataSource(context, userAgent);
        ExtractorSampleSource sampleSource =
                new ExtractorSampleSource(uri, dataSourceFactory, allocator, bufferSize);
        renderers = new TrackRenderer[getRendererCount()];

        MediaCodecAudioTrackRenderer video = new MediaCodecAudioTrackRenderer(sampleSource,
                MediaCodecSelector.DEFAULT, null, true,
                null, null, AudioCapabilities.getCapabilities(context), 3);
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
