/*
 * Lists an attendee's tags in a RecyclerView and lets the user open a tag or edit the set. The tag
 * id comes from the fragment's Nav content in onViewCreated. onActivityCreated and onStart each
 * ask AttendeeTagsPresenter to load tags for that id without a progress state. Results arrive
 * through onSuccess, which refreshes the adapter. Taps on a tag and the edit menu item each
 * dispatch a new Nav target carrying an id as its serial.
 */
package com.pritelor.core.fragment.attendeetags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.PresenterFragment;
import com.pritelor.core.fragment.attendeetag.AttendeeTagAdapter;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

import java.util.Collection;

public class AttendeeTagsFragment extends PresenterFragment implements AttendeeTagsView {
    private AttendeeTagAdapter tagsAdapter;
    /**
     * Serial from the Nav content; stays null when there is no content, in which case nothing is
     * loaded and no edit item is added.
     */
    private String tagId;

    @Override
    public void onStart() {
        super.onStart();
        if (tagId != null) {
            ((AttendeeTagsPresenter) presenter).loadTags(tagId, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (tagId != null) {
            ((AttendeeTagsPresenter) presenter).loadTags(tagId, false);
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onSuccess(Collection<TagItem> tags) {
        tagsAdapter.setTags(tags);
        // Redraws every row after the adapter receives the new collection.
        tagsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTagClicked(String tagId) {
        // The parameter is the clicked tag's id and shadows the field, so the Nav carries the
        // clicked id rather than the fragment's own.
        ProductBase.getInstance().getNavigation().track(
                new AnalyticsEvent(getContent(), "Tag Clicked", null));
        Nav nav = new Nav("/tags_list");
        nav.setSerial(tagId);
        ReplaceInfoUtil.dispatch(nav);
    }

    @Override
    protected AttendeeTagsView createView() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_attendee_tags_list, container, false);
    }

    @Override
    protected AttendeeTagsPresenter createPresenter() {
        return new AttendeeTagsPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here because onActivityCreated and onStart run after onViewCreated and need tagId.
        Nav nav = getContent();
        if (nav != null) {
            tagId = nav.getSerial();
        }

        final RecyclerView rv = (RecyclerView) view
                .findViewById(ViewIds.rv_tags);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                requireContext());

        rv.setLayoutManager(layoutManager);
        // false means no divider is drawn below the last visible row.
        rv.addItemDecoration(new DividerItemDecoration(requireContext(), false));

        tagsAdapter = new AttendeeTagAdapter(this);
        rv.setAdapter(tagsAdapter);
    }

    @Override
    public void onStart3() {

    }

    @Override
    public void onFinish() {

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The edit item appears only when tagId equals the string form of getDbVersion(), e.g. a
        // value of 42 matches "42" but not "042".
        if (tagId != null && String.valueOf(AttendeeApi.getInstance().getDbVersion())
                .equals(tagId)) {
            ViewUtil.addMenuTextItem(menu, getString(StringResourceIds2.edit).toUpperCase(), v -> {
                ProductBase.getInstance().getNavigation().track(
                        new AnalyticsEvent(getContent(), "Edit Tags Opened", null));
                Nav nav = new Nav("/tags_selection");
                nav.setSerial(tagId);
                ReplaceInfoUtil.dispatch(nav);
            });
        }
    }

}
