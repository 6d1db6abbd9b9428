/*
 * A null showOnNow keeps the filter's default, and objectIds restrict the allowed items.
 */
package app.recommendation

data class Filter @JvmOverloads constructor(val showOnNow: Boolean?,
                                            val objectIds: List<String>? = null)
