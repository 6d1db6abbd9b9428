package app.inbox.intent

import app.mvi.intent.MviIntent

sealed class InboxIntent : MviIntent {
    // Intents without data are equal when they are of the same type.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return javaClass == other?.javaClass
    }

    override fun hashCode(): Int = javaClass.hashCode()

    class Load : InboxIntent()

    /**
     * Overrides the class-only equality, so two position updates match only when their positions
     * match.
     */
    data class UpdateListPosition(val position: Int? = null) : InboxIntent()
}
