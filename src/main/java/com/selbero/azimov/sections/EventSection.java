/*
 * Lists an event's tickets. It hands AdapterSection a TicketCursorAdapter built from the data
 * source, and a loader that the event itself creates. The loader is made only when the section
 * type is EVENT.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.adapters.TicketCursorAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.enums.ResultKind;

/**
 * Displays the event tickets information
 */
public class EventSection extends AdapterSection {
  public EventSection(Cursor cursor,
                      FragmentHost fragmentHost,
                      DataObject dataSource) {
    super(cursor, fragmentHost, dataSource);
  }

  @Override
  protected RowAdapter createAdapter() {
    return new TicketCursorAdapter(getFragmentHost(), dataSource);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Other section types get null instead of a loader, and the Event2 cast is reached only for
    // the EVENT type.
    return isSectionType(ResultKind.EVENT) ? ((Event2) dataSource).createTicketsLoader(
        getContext()) : null;
  }
}
