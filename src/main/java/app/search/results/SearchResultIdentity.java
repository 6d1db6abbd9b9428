package app.search.results;

import functions.Mapper;

/**
 * Hands the tracked search event through unchanged.
 */
public final class SearchResultIdentity implements Mapper {

    /**
     * Shared stateless instance, so tracking calls never allocate a new mapper.
     */
    public final static SearchResultIdentity INSTANCE = new SearchResultIdentity();

    private SearchResultIdentity() {
        // no-op
    }

    @Override
    public Object map(Object inputArgument) {
        // Returns the same reference, so the tracked event is neither copied nor changed.
        return inputArgument;
    }
}
