/*
 * Gson model of the proxy recommendations response. createResponseListener treats a null
 * error_code as success and reads data.recommendations, whose entries carry object_id, type,
 * subtype and phrase for parseMatch.
 */
package app.proxy.recommendation

import com.google.gson.annotations.SerializedName

/**
 * JSON model for deserializing the proxy recommendations endpoint responses
 */
data class ProxyRecommendationsResponse(
        @SerializedName("data") val data: ResponseData?,
        @SerializedName("msg") val msg: String?,
        @SerializedName("error_code") val errorCode: Int?
) {
    class ResponseData(@SerializedName("recommendations") val recommendations: List<Recommendation>?) {
        class Recommendation(
                @SerializedName("object_id") val objectId: String,
                @SerializedName("type") val type: String,
                @SerializedName("subtype") val subtype: String,
                @SerializedName("phrase") val phrase: String)
    }
}
