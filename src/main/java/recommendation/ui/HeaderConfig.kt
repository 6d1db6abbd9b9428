/*
 * Supplies banner headers and the instructions title for the recommendations screen from app
 * settings. getHeader looks the given type up in a JSON mapping read from settings, with a
 * built-in default mapping used when the setting is absent, and turns the matching entry into a
 * BannerHeaderViewModel. instructionsTitle reads a settings string, falling back to a string
 * resource.
 */
package recommendation.ui

import com.platform.library.feature.recommendations.R
import app.multievent.list.item.BannerHeaderViewModel
import app.cursor.trimIndentNewline as flattenNewlines
import com.selbero.azimov.Settings2
import org.json.JSONObject

class HeaderConfig : HeaderConfigSource {

    override val instructionsTitle: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_matches_instructions_title",
            R.string.SEMANTICS_matches_instructions_title
        )

    override fun getHeader(type: String?): BannerHeaderViewModel? {

        // A null type has nothing to look up, so there is no header.
        if (type == null) return null

        // Rebuilt on every call; this default marks the three listed types as hidden.
        val DEF_HEADERS_CONFIG = try {
            JSONObject(
                """
                {
                    "e": {
                        "image_url": "",
                        "header_text": "",
                        "hidden": true
                    },
                    "et_exhibitor": {
                        "image_url": "",
                        "header_text": "",
                        "hidden": true
                    },
                    "et_demo": {
                        "image_url": "",
                        "header_text": "",
                        "hidden": true
                    }
                }
            """.flattenNewlines()
            )
        } catch (e: org.json.JSONException) {
            // If parsing fails the default is empty, so any type without a configured entry gets a
            // null header.
            JSONObject()
        }

        val config = Settings2.getJsonObjectOrDefault(
            "CONFIG_recommendation_header_mapping",
            DEF_HEADERS_CONFIG
        )

        // optJSONObject gives null when the type is missing or not an object, which leads to the
        // null return below.
        val dataJson = config.optJSONObject(type)
        if (dataJson != null) {
            val imageUrl = dataJson.optString("image_url")
            val headerText = dataJson.optString("header_text")
            // Entries without a hidden flag are shown; missing text fields become empty strings
            // through optString.
            val isHidden = dataJson.optBoolean("hidden", false)

            return BannerHeaderViewModel(
                title = headerText,
                imageUrl = imageUrl,
                isHidden = isHidden
            )
        }

        return null
    }
}
