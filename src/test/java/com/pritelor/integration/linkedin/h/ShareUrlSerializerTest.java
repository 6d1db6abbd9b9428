/*
 * Checks that ShareUrlSerializer turns a ShareUrl into a published UGC post: author, commentary,
 * one ARTICLE media entry with its URL and title, and member-network visibility. The Gson uses
 * serializeNulls, so the null description appears as "text":null rather than being dropped.
 */
package com.pritelor.integration.linkedin.h;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.pritelor.integration.linkedin.h.h.ShareUrl;

import org.junit.Test;

public class ShareUrlSerializerTest {
    @Test
    public void shareBecomesAPublishedUgcArticlePost() {
        // In the expected JSON, the arguments appear as the author, the commentary, the title, the
        // null description, the URL and the visibility.
        ShareUrl share = new ShareUrl("urn:li:person:1", "Look", "Title", null, "https://ex.org/a", ShareUrl.Visibility.CONNECTIONS);
        String json = new GsonBuilder().serializeNulls().registerTypeAdapter(ShareUrl.class, new ShareUrlSerializer()).create().toJson(share);
        assertEquals("{\"author\":\"urn:li:person:1\",\"lifecycleState\":\"PUBLISHED\",\"specificContent\":"
                + "{\"com.linkedin.ugc.ShareContent\":{\"shareCommentary\":{\"text\":\"Look\"},\"shareMediaCategory\":\"ARTICLE\","
                + "\"media\":[{\"status\":\"READY\",\"description\":{\"text\":null},\"originalUrl\":\"https://ex.org/a\","
                + "\"title\":{\"text\":\"Title\"}}]}},\"visibility\":{\"com.linkedin.ugc.MemberNetworkVisibility\":\"CONNECTIONS\"}}", json);
    }
}
