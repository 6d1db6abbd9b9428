/*
 * Checks that AccessTokenInterceptor replaces an existing Authorization header with a bearer token
 * taken from its supplier. sent builds a reflective proxy for Interceptor.Chain that returns the
 * given request and records whatever the interceptor passes to proceed. The proxy answers proceed
 * with a canned 200 response.
 */
package com.pritelor.integration.linkedin.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class AccessTokenInterceptorTest {
    private static Request sent(AccessTokenInterceptor interceptor, Request request) throws Exception {
        List<Request> out = new ArrayList<>();
        // The dynamic proxy avoids implementing every Chain method. Any method other than request
        // and proceed returns null.
        Interceptor.Chain chain = (Interceptor.Chain) java.lang.reflect.Proxy.newProxyInstance(
                AccessTokenInterceptorTest.class.getClassLoader(), new Class<?>[]{Interceptor.Chain.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("request")) {
                        return request;
                    }
                    if (method.getName().equals("proceed")) {
                        out.add((Request) args[0]);
                        return new Response.Builder().request((Request) args[0]).protocol(Protocol.HTTP_1_1)
                                .code(200).message("OK").build();
                    }
                    return null;
                });
        interceptor.intercept(chain);
        // Throws IndexOutOfBoundsException if the interceptor never called proceed.
        return out.get(0);
    }

    @Test
    public void replacesTheAuthorizationWithTheCurrentBearerToken() throws Exception {
        Request request = new Request.Builder().url("https://api.linkedin.com/v2/me").header("Authorization", "Bearer old").build();
        Request withToken = sent(new AccessTokenInterceptor(() -> "t1"), request);
        // A single header value shows that the old "Bearer old" was replaced, not kept alongside
        // the new one.
        assertEquals(java.util.Collections.singletonList("Bearer t1"), withToken.headers("Authorization"));
        // A null token still yields a header, holding only the scheme.
        assertEquals("Bearer", sent(new AccessTokenInterceptor(() -> null), request).header("Authorization"));
    }
}
