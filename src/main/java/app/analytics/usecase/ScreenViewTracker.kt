package app.analytics.usecase

/**
 * The default anonymize returns the screen unchanged; implementations apply it only in anonymous
 * mode.
 */
interface ScreenViewTracker {

    /**
     * Tracks the screen view.
     */
    fun <T : ScreenView> trackScreen(
        screenView: T,
        anonymize: (T) -> T = { it }
    )
}
