/*
 * Builds a list row from either an event or a section key.
 */
package com.pritelor.multievent.view;

import app.events.Event;
import app.eventsort.SectionKey;

public interface RowFactory {
    Row createRow(Event event);

    Row createRow(SectionKey sectionKey);
}
