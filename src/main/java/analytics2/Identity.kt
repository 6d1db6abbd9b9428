/*
 * A group identity: id becomes group_id and traits become user properties.
 */
package analytics2

interface Identity {
    val traits: Map<String, Any>
    val id: String
}
