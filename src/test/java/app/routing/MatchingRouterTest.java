/*
 * Exercises MatchingRouter, which hands each URL to the EventRouter whose matcher accepts it,
 * along with data parsed from the URL. Also covers PrefixedRoute scoping and RoutingContext's data
 * merge and state helpers. Two RecordingRouters stand in for real routers and pass each context
 * straight to the caller's handler, so a test sees both which router was chosen and what the
 * handler got. Unmatched and malformed URLs reach neither recorder and come back to the handler as
 * failed contexts.
 */
package app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.router.pipeline.Route;
import app.router.pipeline.RoutingContext;
import app.router.pipeline.RoutingContextKtKt;
import app.router.pipeline.RoutingState;
import app.routing.error.RouteMatchNotFoundException;
import app.routing.matcher.EventUrlMatcher;
import app.routing.matcher.GenericUrlMatcher;
import app.routing.matcher.UrlMatcher;
import app.routing.screens.PrefixedRoute;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@RunWith(RobolectricTestRunner.class)
public class MatchingRouterTest {

    /** Records what reaches it instead of routing further. */
    private static class RecordingRouter implements EventRouter {
        /**
         * Kept in arrival order; each test routes one URL and reads index 0.
         */
        final List<RoutingContext> seen = new ArrayList<>();

        @Override
        public void dispatch(RoutingContext routingContext, Function1<? super RoutingContext, Unit> handler) {
            seen.add(routingContext);
            // Calling the handler lets the routing call complete as it would with a real router.
            handler.invoke(routingContext);
        }

        @Override
        public void dispatchWithParams(String url, Map<String, ?> contextData,
                Function1<? super RoutingContext, Unit> handler) {
            // Throws so a test fails if MatchingRouter forwards through this entry point instead
            // of dispatch.
            throw new UnsupportedOperationException();
        }
    }

    private final RecordingRouter generic = new RecordingRouter();
    private final RecordingRouter event = new RecordingRouter();
    private final List<RoutingContext> handled = new ArrayList<>();

    private MatchingRouter router() {
        // LinkedHashMap fixes the matchers' iteration order: generic, then event.
        Map<UrlMatcher, EventRouter> routers = new LinkedHashMap<>();
        routers.put(new GenericUrlMatcher(), generic);
        routers.put(new EventUrlMatcher(), event);
        return new MatchingRouter(routers);
    }

    private void route(String url) {
        // Every URL carries origin=test as extra context data, which must survive into the
        // dispatched context beside the parsed values.
        router().dispatchWithParams(url, Collections.singletonMap("origin", "test"), ctx -> {
            handled.add(ctx);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void eventUrlGoesToEventRouterWithCodePathAndQuery() {
        // Trace: host event marks an event URL, ABC becomes eventCode, the scheme becomes appCode,
        // and everything after the code, query included, becomes rawPath. The repeated id gives a
        // list and the single tab a plain string.
        route("app://event/ABC/sessions/12?tab=info&id=1&id=2");

        assertTrue(generic.seen.isEmpty());
        Map<String, Object> data = event.seen.get(0).getData();
        assertEquals("ABC", data.get("eventCode"));
        assertEquals("app", data.get("appCode"));
        assertEquals("/sessions/12?tab=info&id=1&id=2", data.get("rawPath"));
        assertEquals("info", data.get("tab"));
        assertEquals(Arrays.asList("1", "2"), data.get("id"));
        assertEquals("test", data.get("origin"));
    }

    @Test
    public void hostlessUrlGoesToGenericRouter() {
        route("app:/debug?x=1");

        assertTrue(event.seen.isEmpty());
        Map<String, Object> data = generic.seen.get(0).getData();
        // Without an event host the whole URL, scheme included, is the raw path, and no eventCode
        // is set.
        assertEquals("app:/debug?x=1", data.get("rawPath"));
        assertEquals("1", data.get("x"));
        assertNull(data.get("eventCode"));
    }

    @Test
    public void unmatchedUrlFailsWithRouteMatchNotFound() {
        // a host other than "event", and an event url without a path after the code
        route("app://other/path");
        // An event URL needs a path after the code; with ABC alone no matcher accepts it.
        route("app://event/ABC");

        assertTrue(generic.seen.isEmpty() && event.seen.isEmpty());
        for (RoutingContext ctx : handled) {
            // Failures arrive through the handler as a Failed state carrying
            // RouteMatchNotFoundException, not as a thrown exception.
            assertTrue(((RoutingState.Failed) ctx.getState()).getError() instanceof RouteMatchNotFoundException);
        }
        // Counted after the loop so an empty handled list cannot pass the loop's check vacuously.
        assertEquals(2, handled.size());
    }

    @Test
    public void malformedUrlFailsOnPlaceholderUri() {
        // The space makes URI parsing fail, so the handler gets a Failed context on a fixed error
        // URI instead.
        route("app://event/a b");

        assertEquals(URI.create("app://error"), handled.get(0).getUrl());
        assertTrue(handled.get(0).getState() instanceof RoutingState.Failed);
    }

    @Test
    public void prefixedRouteAcceptsOnlyPathsUnderItsPrefix() {
        // The route's action returns its context unchanged; only the scoping is under test.
        Route route = new Route("/debug", "debug screen", ctx -> ctx);
        PrefixedRoute scope = new PrefixedRoute("/debug", Collections.emptyList(), route);

        RoutingContext in = context("app:/debug/info", Collections.singletonMap("k", "v"));
        // A path under /debug passes: the state becomes Pending, the scope and its route are
        // stored under RouteScope's keys, existing data such as k stays, and the input becomes the
        // new context's parent.
        RoutingContext out = scope.process(in);
        assertSame(RoutingState.Pending.INSTANCE, out.getState());
        assertSame(scope, out.getData().get(RouteScope.Companion.getScopeKey()));
        assertSame(route, out.getData().get(RouteScope.Companion.getRouteKey()));
        assertEquals("v", out.getData().get("k"));
        assertSame(in, out.getParent());

        // A path outside the prefix gives a Failed state rather than an exception.
        assertTrue(scope.process(context("app:/settings", Collections.emptyMap())).getState()
                instanceof RoutingState.Failed);
    }

    @Test
    public void contextDataMergeDropsNullsAndFailureIsSticky() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("a", 1);
        data.put("b", 2);
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("b", null);
        update.put("c", 3);

        // withData merges the update: c is added and a null value removes b instead of storing
        // null, leaving a then c.
        RoutingContext merged = context("app:/x", data).withData(update);
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("a", 1);
        expected.put("c", 3);
        assertEquals(expected, merged.getData());

        // Once failed, markFinished returns the same instance, so a failure can't be turned into
        // Finished; a context that has not failed does move to Finished.
        RoutingContext failed = RoutingContextKtKt.fail(merged, new IllegalStateException());
        assertSame(failed, RoutingContextKtKt.markFinished(failed));
        assertSame(RoutingState.Finished.INSTANCE, RoutingContextKtKt.markFinished(merged).getState());
    }

    private static RoutingContext context(String url, Map<String, ?> data) {
        // The raw Map cast lets a Map<String, ?> go where the constructor expects string keys to
        // Object; every context starts in the Initial state.
        return new RoutingContext(URI.create(url), null, RoutingState.Initial.INSTANCE, (Map) data, null);
    }
}
