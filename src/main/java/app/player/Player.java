package app.player;

/**
 * Interface for a player that can play media from a stream
 */
public interface Player {

    /**
     * Player state change listener
     */
    public interface Listener {

        /**
         * Called when state changes
         *
         * @param playWhenReady Whether the player should play when the state becomes ready
         * @param playbackState The state
         */
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /**
         * Called on error
         *
         * @param error The error
         */
        void onError(Exception error);
    }

    /**
     * Set state listener
     *
     * @param listener The listener
     */
    public void setListener(Listener listener);

    /**
     * Return the position of playback
     *
     * @return The position
     */
    long getCurrentPosition();

    /**
     * Return duration playing
     *
     * @return The duration
     */
    long getDuration();

    /**
     * Return state
     *
     * @return The state
     */
    int getState();

    /**
     * Return whether play when ready
     *
     * @return the result
     */
    boolean isPlayWhenReady();

    /**
     * The state of buffering
     *
     * @return The percentile buffer
     */
    int getBufferedPercentage();

    /**
     * Prepare player for playing
     */
    void prepare();

    /**
     * Set the state of the play
     *
     * @param playWhenReady Whether to play or not
     */
    public void setPlayWhenReady(boolean playWhenReady);

    /**
     * Set the position to seek to
     *
     * @param positionMs The position
     */
    public void seekTo(long positionMs);

    /**
     * Release the player resources, you cannot use the player after calling this method
     */
    public void release();

    /**
     * Set the volume of playback
     *
     * @param volume The volume in the range [0.0 - 1.0f]
     */
    void setVolume(float volume);
}
