package app.router.pipeline

import java.net.URI

/**
 * A context container defining the structure of data within a navigation instance.
 *
 * @param url The url which should be navigated to.
 * @param path The path relative to the url; defaults to the path of [url].
 * @param state The navigation state associated with the context instance.
 * @param data An arbitrary bag of data associated with the navigation task.
 * @param parent The parent context.
 */
class RoutingContext(
    val url: URI,
    path: String? = null,

    /** Describes the routing scope of the context instance. */
    val state: RoutingState = RoutingState.Initial,
    /** A map of arbitrary data to be associated with the context. */
    data: Map<String, Any?> = mapOf(),
    val parent: RoutingContext? = null,
    ) {

    /**
     * Cloning constructor.
     * Clones the routing context with an updated state and any data added to the underlying map.
     *
     * @param routingContext The base context.
     * @param state The state which will be associated with the context clone.
     * @param updatedData Any data to be added to the data for the clone; values set to null will be removed from the clone.
     */
    constructor(routingContext: RoutingContext, state: RoutingState, updatedData: Map<String, Any?>? = null) : this(
        routingContext.url,
        routingContext.path,
        state,
        RoutingContext.mergeData(routingContext.data, updatedData),
        routingContext
    )

    /**
     * The path relative to the url.
     */
    val path: String = path ?: url.path

    /** A map of arbitrary data to be associated with the context. */
    val data = data

    /**
     * Updates the data associated with the context.
     * This returns a clone of the current context with the updated data merged in.
     *
     * @param updates Any data to be added to the data for the clone; values set to null will be removed from the clone.
     */
    fun withData(updates: Map<String, Any?>) =
        RoutingContext(this.url, this.path, this.state, mergeData(this.data, updates), this.parent)

    /**
     * The merge never alters the source map; a context's data is only changed by building a new
     * context.
     */
    companion object ContextFactory {
        /** Helper for managing the data mapping process */
        private fun mergeData(data: Map<String, Any?>, updatedData: Map<String, Any?>?): Map<String, Any?> {
            // A null update map returns the original data unchanged.
            updatedData?.let {
                val mappedData  = data.toMutableMap()
                for ((k, v) in updatedData.entries) {
                    // A null value removes the key, so null can never be stored as a value; e.g.
                    // {a=1,b=2} merged with {b=null,c=3} gives {a=1,c=3}.
                    if (v != null) {
                        mappedData[k] = v
                    } else {
                        mappedData.remove(k)
                    }
                }
                // Returned as a read-only copy so later merges cannot mutate a map held by an
                // earlier context.
                return mappedData.toMap()
            }

            return data
        }
    }
}
