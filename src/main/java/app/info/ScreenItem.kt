package app.info

import org.json.JSONArray
import org.json.JSONObject

/**
 * Class which represent details for screen
 */
data class ScreenItem(
    val path: String,
    val title: String?,
    val analytics: String?,
    val uniqueParams: JSONObject?,
    val analyticsDisabled: Boolean,
    val uriParams: String?,
    val tabs: JSONArray?
)
