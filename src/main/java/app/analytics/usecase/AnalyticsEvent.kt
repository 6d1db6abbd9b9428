package app.analytics.usecase

/**
 * Describes an analytic event.
 */
interface AnalyticsEvent {
    /**
     * Event name sent as is to the analytics manager.
     */
    val name: String
    val properties: Map<String, Any?>
}
