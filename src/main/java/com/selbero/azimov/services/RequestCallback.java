/*
 * Receives an HttpRequest back from HttpRequest.run when its expiry time has passed and it may be
 * retried.
 */
package com.selbero.azimov.services;

public interface RequestCallback {
    void onRequestComplete(HttpRequest request);
}
