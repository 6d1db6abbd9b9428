package app.push.style

/**
 * Interface to get indicator color.
 */
interface IndicatorColorSource {
    /**
     * Returns a packed color value used to draw the unread indicator on push messages.
     */
    fun getIndicatorColor(): Int
}
