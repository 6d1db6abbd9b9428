/*
 * Supplies recommendation configuration by reading named keys from Settings, each with a built-in
 * default when the key is absent. Values are read again on every call, so a settings change shows
 * up at the next read. JSON-shaped settings are parsed here into sync sources, a criteria list and
 * a key-to-value mapping. Time offsets are stored in seconds and returned in milliseconds.
 */
package app.recommendations.core

import android.text.TextUtils
import app.recommendation.SyncDTO
import com.selbero.azimov.Settings
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class DefaultRecommendationSettings : RecommendationSettings {

    override fun getSyncSources(): Set<SyncDTO> {
        val sources = Settings.getJsonArrayWithDefault("CONFIG_recommendation_sync", "[]")
        // Entries that are not JSON objects come back as null and are dropped by filterNotNull.
        return (0..sources.length()).map { index -> sources.optJSONObject(index) }
            .filterNotNull()
            .map {
                val source = it.optString("source")
                val type = it.optString("type")
                // An entry needs both a non-blank source and type; otherwise it becomes null and
                // is dropped by the second filterNotNull.
                return@map if (source.isNotBlank() && type.isNotBlank()) {
                    val subtype = it.optString("subtype")
                    // An empty subtype falls back to the type, so {"source":"s","type":"t"} yields
                    // SyncDTO("s","t","t").
                    SyncDTO(source, type, if (TextUtils.isEmpty(subtype)) type else subtype)
                } else {
                    null
                }
            }
            .filterNotNull()
            .toSet()
    }

    override fun getUsesRandomFiller(): Boolean = Settings.getBoolean("CONFIG_matches_filler_random", true)

    override fun getMatchesRespectPermissions(): Boolean {
        return Settings.getBoolean("CONFIG_matches_respects_permissions", true)
    }

    override fun getMatchCriteria(): List<String> {
        val criteria = Settings.getJsonArray("CONFIG_match_criteria")
        // When the array has no entries, the three default criteria are used instead.
        return (0 until criteria.length()).mapNotNull { index -> criteria.optString(index) }
            .ifEmpty { listOf("connection", "category", "tag") }
    }

    override fun getMatchMapping(): Map<String, String> {
        // Default mapping used when CONFIG_match_mapping is not set; if building it throws
        // JSONException, an empty object is used instead, which gives an empty map.
        val fallback = try {
            JSONObject().apply {
                put("e:::connection", "phrase")
                put("e:::tag", "phrase")
                put("e:::category", "phrase")
                put("a:::tag", "tag")
            }
        } catch (e: JSONException) {
            JSONObject()
        }

        val mapping = Settings.getJsonObjectOrDefault("CONFIG_match_mapping", fallback)

        // Every key is paired with its value read as a string, and an empty string stands in when
        // no value is found.
        return mapping.keys().asSequence()
                .map { it to mapping.optString(it) }
                .toMap()
    }

    override fun isClockSyncEnabled(): Boolean = Settings.getBoolean("CONFIG_matches_on_now_enabled", false)

    override fun onNowShowsBeforeStart(): Long {
        // The setting is in seconds and defaults to 0, so 300 gives 300000 ms.
        return TimeUnit.SECONDS.toMillis(Settings.getLong("CONFIG_matches_on_now_show_before_start_offset", 0))
    }

    override fun onNowHideWithTimeRemaining(): Long {
        return TimeUnit.SECONDS.toMillis(Settings.getLong("CONFIG_matches_on_now_hide_with_time_remaining", 0))
    }

    override fun showsAttendeeThumbnail() = Settings.getBoolean("CONFIG_show_attendee_row_thumbnail", true)

}
