package app.analytics.usecase

/**
 * Describes the base tracking capability for the app.
 */
interface EventTracker {
    /**
     * anonymize is applied only in anonymous mode; its default passes the event through.
     */
    fun <T : AnalyticsEvent> track(
        event: T,
        anonymize: (T) -> T = { it }
    )
}
