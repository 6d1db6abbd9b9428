package com.pritelor.core.view.list;

import android.widget.SectionIndexer;

/**
 * A holder that indicates that the underlying data source
 * can be indexed in sections.
 */
public interface SectionedDataSource<T> extends SectionIndexer {

    /**
     * Add more items to the data source.
     *
     * @param items source items
     */
    void addItems(T items);

    /**
     * Clear the items already set and use a new
     * set of items instead.
     *
     * @param items source items
     */
    void setItems(T items);
}
