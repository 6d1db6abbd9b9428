package app.push.text

/**
 * Settings of the push provider: whether push is on, whether geo push is shown, and the values of
 * its location requests (delay in seconds, scale as the minimum distance, heading as the accuracy
 * name).
 */
abstract class RichPushTexts {
    abstract val isEnabled: Boolean
    abstract val isVisible: Boolean
    abstract val delay: Long
    abstract val scale: Float
    abstract val heading: String
}
