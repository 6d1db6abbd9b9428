package com.pritelor.multievent.view.list;

import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.Row;

import app.eventsort.SortType;

import java.util.List;

/**
 * Get the a section provider
 */
public class SectionedSourceFactory {

    /**
     * Get a section provider, or null when the sort has no sections
     */
    public SectionedDataSource<List<Row>> createSectionSource(SortType sortType) {

        // No sort means no sections and a hidden fast scroller.
        if (sortType == null) {
            return null;
        }

        switch (sortType.getType()) {
            // Type 2 is the only sort type that gets alphabetical sections.
            case 2:
                return new AlphabeticalSectionProvider();

            default:
                return null;
        }
    }
}
