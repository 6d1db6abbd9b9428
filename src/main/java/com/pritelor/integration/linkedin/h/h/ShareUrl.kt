/*
 * Holds the values ShareUrlSerializer writes into a share post. Visibility is required, while
 * every text and link field may be null.
 */
package com.pritelor.integration.linkedin.h.h

data class ShareUrl(

        var author: String? = null,
        var shareCommentary: String? = null,

        var mediaTitle: String? = null,
        var mediaDescription: String? = null,
        var mediaUrl: String? = null,

        var visibility: Visibility
) {

    enum class Visibility {
        PUBLIC,
        CONNECTIONS
    }

}
