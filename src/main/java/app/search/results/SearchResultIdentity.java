package app.search.results;

import kotlin.jvm.functions.Function1;

/**
 * Hands the tracked search event through unchanged.
 */
public final class SearchResultIdentity implements Function1 {

    /**
     * Shared stateless instance, so tracking calls never allocate a new mapper.
     */
    public final static SearchResultIdentity INSTANCE = new SearchResultIdentity();

    private SearchResultIdentity() {
        // no-op
    }

    @Override
    public Object invoke(Object inputArgument) {
        // Returns the same reference, so the tracked event is neither copied nor changed.
        return inputArgument;
    }
}
