package com.selbero.azimov.services;

import com.selbero.azimov.util.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simple Http request reading the ETag response header
 */
public class HttpHeadRequest {

   /**
    * Fetch a head result for the given request url
    *
    * @param requestUrl Request url to ping
    * @return HeadResult
    */
   public static HeadResult fetch(final String requestUrl) {
      // Stays null only if the HeadResult constructor throws; on an IOException the result is
      // returned with etag still null.
      HeadResult result = null;
      try {
         result = new HeadResult();

         final URL url = new URL(requestUrl);
         final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
         // Sends the same Accept, encoding and User-Agent headers as the other requests; the
         // request method is not set, so it stays GET.
         connection.setRequestProperty("Accept-Encoding", "gzip");
         connection.setRequestProperty("Accept", "*/*");
         connection.setRequestProperty("User-Agent", HttpRequest.getUserAgent());
         connection.connect();
         // Only the ETag header is read; the response body is never consumed.
         result.etag = connection.getHeaderField("ETag");
         connection.disconnect();
      }
      catch (IOException e) {
         LogUtils.logWarning("HttpHeadRequest", "Http Error", e);
      }
      return result;
   }

   /**
    * Result object
    */
   public static class HeadResult {
      /**
       * Last fetched etag header value
       */
      public String etag = null;
   }
}
