/*
 * Lists an attendee's favorited events, loaded through FriendsDatabase, in an adapter section. The
 * section is attached only when the ProductBase logger is enabled and the attendee is linked.
 * createAdapter builds an EventAdapter with time headers and sends row clicks to
 * eventClickListener. getEmptyView supplies a padded message for when the list has no rows. The
 * section never reports itself as expanded.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import app.config.SemanticStrings;
import app.info.ProductBase;

import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.view.AzimovTextView;

public class ContactSection extends AdapterSection {

    /**
     * One listener serves every row of the adapter; the row's id is read back from the tag of the
     * clicked view.
     */
    private View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final long itemId = EventAdapter.getTagId2(view);
            // A new Event2 is built from that id alone and its background task is queued; the
            // click does nothing else here.
            final Event2 itemObj = new Event2( itemId);
            itemObj.queueBackgroundTask();
        }
    };

    /**
     * Create row section
     */
    public ContactSection(Cursor typeCursor, FragmentHost activity,
            DataObject dataRow) {

        super(typeCursor, activity, dataRow);

    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    private Attendee getAttendee() {
        // Throws ClassCastException if the data object is not an Attendee; the loader and the
        // state check both rely on this cast.
        return (Attendee) dataSource;
    }

    @Override
    protected View getEmptyView() {

        final TextView textView = new AzimovTextView(context);
        textView.setPadding(5, 5, 5, 5);
        textView.setText(SemanticStrings.getFriendScheduleEmptyMessage());
        return textView;
    }

    @Override
    protected RowAdapter createAdapter() {
        EventAdapter adapter = null;

        final FragmentActivity activity = getFragmentHost();
        // With no host activity, null is returned and no adapter exists.
        if (activity != null) {
            adapter = new EventAdapter(activity, null, eventClickListener, "");
            adapter.setTimeHeaders(true);
        }

        return adapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return FriendsDatabase.getInstance().getFavoritesLoader(getAttendee());
    }

    @Override
    public ListSection.SectionState getState() {

        /**
         * Only attached when friends are enabled and the attendee is linked
         */
        final boolean isLogged = ProductBase.getInstance().createLogger().isEnabled();

        // If either check fails the section is detached; the linked-attendee lookup runs only when
        // the logger is enabled.
        if (!isLogged || !FriendsDatabase.getInstance().isLinkedAttendee(getAttendee())) {
            return ListSection.SectionState.NOT_ATTACHED;
        }

        return super.getState();
    }
}
