/*
 * Holds one survey's title, completion flag and URL; serializable through java.io.
 */
package app.brarora.model

data class BraroRa(val title: String, val isComplete: Boolean, val url: String) : java.io.Serializable
