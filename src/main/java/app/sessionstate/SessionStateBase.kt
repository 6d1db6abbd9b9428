package app.sessionstate

/**
 * Base for classes that pick a session state icon from a theme.
 */
abstract class SessionStateBase {
    companion object {
        /**
         * These ids are mutable and shared by every resolver, so changing one affects all
         * instances.
         */
        var registeredStateId = 1

        var waitlistedStateId = 2
    }

    protected val theme: SessionStateTheme

    /**
     * Constructor for the session state base class.
     */
    constructor(theme: SessionStateTheme) {
        this.theme = theme
    }
}
