package app.consent

/**
 * The base interface for the consent flow.
 */
interface ConsentManager {

    /**
     * Starts the consent manager.
     */
    fun start()

    /**
     * Sets push opted in / out
     */
    fun setOptedIn(value: Boolean)

    /**
     * Checks if push is opted in / out
     */
    fun isOptedIn(): Boolean

    /**
     * Returns the privacy url
     */
    fun getPrivacyUrl(): String

    /**
     * Returns the terms url
     */
    fun getTermsUrl(): String

    /**
     * Checks if data privacy prompt is required
     */
    fun isPromptRequired(): Boolean

    /**
     * Sets if push opt in prompt is shown
     */
    fun setPromptShown(value: Boolean)
}
