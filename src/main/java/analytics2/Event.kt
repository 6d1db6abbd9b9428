/*
 * A named analytics event with its parameter map, as passed to onPage.
 */
package analytics2

data class Event  constructor(
    val name: String,
    val properties: Map<String, Any>,
)
