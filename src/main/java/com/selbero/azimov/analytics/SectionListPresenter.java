package com.selbero.azimov.analytics;

import android.content.Context;
import android.database.Cursor;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.sections.DetailHeaderSection;
import com.selbero.azimov.profile2.ItemBuilder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.preferences.SectionHost;
import com.selbero.azimov.services.AttendeeSync;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.ItemPredicates;
import com.selbero.azimov.util.LogUtils;

import app.detail.DetailFeatureContract;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Builds a detail view's sections from display records. The sections list is replaced during a
 * rebuild, so callers should not hold on to an earlier list.
 */
public class SectionListPresenter implements SectionHost {
    /**
     * the fragment host
     */
    protected final FragmentHost host;
    /**
     * the Android application context
     */
    protected final Context context;
    /**
     * a dynamic list of visible sections
     */
    protected List<ListSection> sections = new Vector<>();
    /**
     * the detail header section
     */
    protected DetailHeaderSection summarySection;
    /**
     * creates the section builder
     */
    protected final DetailFeatureContract sectionFactory;
    /**
     * the data object shown by this view
     */
    protected final DataObject dataSource;


    public SectionListPresenter(final FragmentHost host, DetailFeatureContract sectionFactory) {
        // set the host
        this.host = host;
        // the section factory created from this controller's items data type
        this.sectionFactory = sectionFactory;
        // get the current context
        this.context = this.host.getActivity().getApplicationContext();
        // load the data source
        this.dataSource = loadDataSource();
        // track attendee if required
        if (this.dataSource != null) {
            // The data source is null when the host has no content; then nothing is tracked, and
            // later calls such as getSearchQuery would throw.
            this.trackAttendee();
        }

    }

    private void trackAttendee() {
        // capture if enabled
        if (dataSource.isType("attendee") && AttendeeSync.usesJsonDataExtensions()) {
            // The id is turned into a string by concatenation.
            new AttendeeSync("" + dataSource.getSerialValue()).sync();
        }
    }

    /**
     * Returns the data source for this view.
     *
     * @return the data source for this view.
     */
    private DataObject loadDataSource() {
        // read the data object from the source type and id
        Nav sourceContent = this.host.getContent();
        return sourceContent == null ? null : sourceContent.resolveItem();
    }

    private Cursor queryCursor() {
        return DetailsDisplayQueries.queryDetailsDisplays(dataSource, sectionFactory.getSectionProviders().getSectionStyles());
    }

    @Override
    public void reload() {
        // concurrent modification
        synchronized (this.sections) {
            // hide all sections
            for (int i = 0; i < this.sections.size(); i++) {
                // hide
                this.sections.get(i).hide();
            }
            this.sections.clear();
        }
    }

    @Override
    public DataObject getAdapter() {
        return this.dataSource;
    }

    @Override
    public DetailHeaderSection getSelectedItem() {
        return this.summarySection;
    }


    /**
     * Updates all sections and the summary section.
     */
    @Override
    public void showEmptyState() {
        // concurrent modification
        synchronized (this.sections) {
            // update all sections
            for (int i = 0; i < this.sections.size(); i++) {
                // Each section is updated under the lock; the summary is updated afterwards,
                // outside it.
                this.sections.get(i).show3();
            }
        }
        // update the summary section
        if (this.summarySection != null) {
            this.summarySection.show3();
        }
    }


    /**
     * Creates the sections from the display records of the data source.
     */
    @Override
    public void hideEmptyState() {
        Cursor myCursor = null;
        try {
            List<ListSection> visibleSections = new Vector<>();
            myCursor = this.queryCursor();
            ItemBuilder itemBuilder = this.createSectionBuilder();
            // display all the fields in this detail view
            while (myCursor.moveToNext()) {
                // read the ListSection item and add it if not null
                ListSection item = itemBuilder.readItem(myCursor);
                if (item == null) {
                    continue;
                }

                // Only the last header record read is kept as the summary, and it is never added
                // to the sections list.
                if (item instanceof DetailHeaderSection) {
                    // keep the header section apart
                    this.summarySection = (DetailHeaderSection) item;
                } else {
                    if (ItemPredicates.isVisibleOrHidden(item)) {
                        if (item instanceof LifecycleCallbacks) {
                            // ensures running on main thread
                            AppUtils.runOnMainThread(() -> addSection((LifecycleCallbacks) item));
                        }
                        visibleSections.add(item);
                    }
                }
            }
            // add all the new sections
            this.sections = visibleSections;
        } catch (IllegalArgumentException ex) {
            LogUtils.logVerbose(this, "createSections " + ex.getMessage());
        } finally {
            //Always close the cursor and release its resources.
            CursorUtils.close(myCursor);
        }
    }

    /**
     * Returns the details display type of the data source, the key its tabs are selected by.
     *
     * @return the details display type
     */
    @Override
    public String getSearchQuery() {
        return this.dataSource.getDetailsDisplayType();
    }

    public FragmentActivity getActivity() {
        return this.host.getActivity();
    }


    @Override
    public List<ListSection> getSections() {
        // Read-only view over the list current at the time of the call.
        return Collections.unmodifiableList(this.sections);
    }


    @Override
    public void prepareMenu(Menu menu) {
    }

    protected ItemBuilder createSectionBuilder() {
        return this.sectionFactory.getDetailsSectionFactory(this.dataSource, host);
    }

    protected void addSection(LifecycleCallbacks result) {
        host.registerLifecycle(result);
    }

}
