/*
 * Immutable key that pairs an access token string with an app id and defines equality and hashing
 * on both fields, so it can key a HashMap. An empty token is stored as null, so pairs built from
 * "" and from null compare equal. Java serialization goes through SerializationProxy: writeReplace
 * writes the proxy, and readResolve rebuilds the pair through the two-string constructor, which
 * applies the empty-token rule again.
 */
package com.facebook.appevents.store;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.Utility;

import java.io.Serializable;

class TokenAppIdPair implements Serializable {

    private final String accessToken;
    private final String appId;

    public TokenAppIdPair(AccessToken accessToken) {
        // The app id comes from the SDK's global configuration, not from the token object.
        this(accessToken.getToken(), FacebookSdk.getApplicationId());
    }

    // Serialization is done through the proxy
    private Object writeReplace() {
        return new SerializationProxy(accessToken, appId);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof TokenAppIdPair)) {
            return false;
        }
        TokenAppIdPair p = (TokenAppIdPair) o;
        return Utility.areObjectsEqual((Object)p.accessToken, (Object)this.accessToken) &&
                Utility.areObjectsEqual((Object)p.appId, (Object)this.appId);
    }

    @Override
    public int hashCode() {
        // XOR of the two field hashes with null counted as 0, so pairs that are equal field by
        // field hash alike; with both fields null the hash is 0.
        return (accessToken == null ? 0 : accessToken.hashCode()) ^
                (appId == null ? 0 : appId.hashCode());
    }

    // Also used by the serialization proxy
    public TokenAppIdPair(String accessToken, String appId) {
        // Only the token is normalized; an empty app id is kept as given.
        this.accessToken = Utility.isNullOrEmpty(accessToken) ? null : accessToken;
        this.appId = appId;
    }

    // Static class to handle actual serialization:
    static class SerializationProxy implements Serializable {

        private final String accessToken;
        private final String appId;

        private SerializationProxy(final String accessToken, final String appId) {
            this.accessToken = accessToken;
            this.appId = appId;
        }

        /**
         * Deserialization yields a real pair built through the public constructor, never the proxy
         * itself.
         */
        private Object readResolve() {
            return new TokenAppIdPair(accessToken, appId);
        }
    }

}
