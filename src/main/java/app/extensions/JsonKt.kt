package app.extensions

import org.json.JSONException
import org.json.JSONObject

/**
 * Converts the given string to a JSON object. If it does
 * not parse as an object then you will get an empty JSON object
 */
fun String.toJsonObject(): JSONObject {
    // Malformed input and valid JSON that is not an object both produce an empty object, never an
    // exception.
    return try {
        JSONObject(this)
    }catch (e: JSONException) {
        JSONObject()
    }
}
