/*
 * Converts a ShareUrl into the nested JSON body of a share post for Gson. The author, a fixed
 * "PUBLISHED" lifecycle state and the visibility go at the top level. The commentary and one
 * article media entry go under specificContent, keyed by "com.linkedin.ugc.ShareContent".
 */
package com.pritelor.integration.linkedin.h

import com.pritelor.integration.linkedin.h.h.ShareUrl
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ShareUrlSerializer : JsonSerializer<ShareUrl> {

    override fun serialize(src: ShareUrl, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            this.addProperty("author", src.author)
            this.addProperty("lifecycleState", "PUBLISHED")

            val pContent = JsonObject()

            val shareContent = JsonObject()
            shareContent.add("shareCommentary", textObject(src.shareCommentary))
            shareContent.addProperty("shareMediaCategory", "ARTICLE")
            // The media array always holds exactly one entry, built from the URL, title and
            // description of the ShareUrl.
            val media = JsonArray()

            val media1 = JsonObject()
            media1.addProperty("status", "READY")
            media1.add("description", textObject(src.mediaDescription))
            media1.addProperty("originalUrl", src.mediaUrl)
            media1.add("title", textObject(src.mediaTitle))

            media.add(media1)

            shareContent.add("media", media)

            pContent.add("com.linkedin.ugc.ShareContent", shareContent)

            this.add("specificContent", pContent)

            val vis = JsonObject()
            // The enum name is written as it stands, so the value is either "PUBLIC" or
            // "CONNECTIONS".
            vis.addProperty("com.linkedin.ugc.MemberNetworkVisibility", src.visibility.name)

            this.add("visibility", vis)
        }
    }

    /**
     * Wraps a string as {"text": value}. A null string becomes a JSON null under "text", so the
     * wrapper object is still written.
     */
    private fun textObject(text: String?): JsonObject {
        return JsonObject().apply {
            this.addProperty("text", text)
        }
    }
}
