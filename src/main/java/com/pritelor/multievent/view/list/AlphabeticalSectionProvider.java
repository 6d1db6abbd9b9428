package com.pritelor.multievent.view.list;

import com.pritelor.core.view.list.CollatedSectionIndexer;
import com.pritelor.multievent.view.EventHeaderViewModel;
import com.pritelor.multievent.view.EventViewModel;
import com.pritelor.multievent.view.Row;

/**
 * Sections rows alphabetically by their title
 */
public class AlphabeticalSectionProvider extends CollatedSectionIndexer<Row> {

    /**
     * Initialize the sectioner with the characters used as sections
     */
    public AlphabeticalSectionProvider() {
        // '#' comes first as the section for titles that do not start with a letter.
        super("#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    @Override
    protected String getSectionName(Row row) {

        // Headers and events are both sectioned by their own title.
        if (row instanceof EventViewModel) {
            // Section name is the event name
            EventViewModel eventViewModel = (EventViewModel) row;

            return eventViewModel.getTitle();

        } else if (row instanceof EventHeaderViewModel) {
            // Section name is the header title
            EventHeaderViewModel headerViewModel = (EventHeaderViewModel) row;

            return headerViewModel.getTitle();
        }

        // Rows of any other kind have no section name.
        return null;
    }
}
