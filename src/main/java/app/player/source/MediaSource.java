package app.player.source;

import com.google.android.exoplayer.TrackRenderer;

/**
 * Interface to a source of media, this abstraction allows access to the source of media
 * in a standard manner. The source will return the set of renderers for playing the device
 */
public interface MediaSource {

    /**
     * Receives renderer and state events; a source may call it while prepare() is still running.
     */
    public interface SourceListener {

        /**
         * Called when the renderers are loaded, can be assigned to players
         *
         * @param renderers The renderers
         */
        public void onRenderersReady(TrackRenderer[] renderers);

        /**
         * State changed
         *
         * @param state The new state of the source
         */
        public void onStateChanged(int state);
    }

    /**
     * Set a listener for rendering events
     *
     * @param listener The listener
     */
    public void setListener(SourceListener listener);

    /**
     * Returns the state: 0 idle, 1 preparing, 2 ready
     *
     * @return The state
     */
    public int getState();

    /**
     * Return the number of renderers
     *
     * @return The number of renderers
     */
    public int getRendererCount();

    /**
     * Return a renderer with a specific type
     *
     * @param type The type of the renderer
     * @return The renderer or null if not available yet
     */
    public TrackRenderer getRenderer(int type);

    /**
     * Prepare the media source for rendering its content
     */
    void prepare();

    /**
     * Release resources
     */
    public void release();

}
