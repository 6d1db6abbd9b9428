/*
 * Backs a RecyclerView with a list of tag items: each row is inflated from the attendee tag layout
 * and given the same listener, so taps on any row report back to it. The row count follows
 * whatever list setTags last stored.
 */
package com.pritelor.core.fragment.attendeetag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.attendeetags.AttendeeTagsView;
import com.pritelor.core.fragment.attendeetags.TagItem;
import com.selbero.azimov.LayoutIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class AttendeeTagAdapter extends RecyclerView.Adapter<AttendeeTagViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setTags is called.
     */
    private List<TagItem> tags = Collections.emptyList();
    private AttendeeTagsView listener;

    public AttendeeTagAdapter(AttendeeTagsView listener) {
        super();

        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(AttendeeTagViewHolder tagViewHolder, int i) {
        tagViewHolder.bind(tags.get(i), listener);
    }

    public void setTags(Collection<TagItem> tags) {

        // Copies into a new list, so later changes to the caller's collection don't change the
        // rows; a null collection throws.
        this.tags = new ArrayList<TagItem>(tags);
    }

    @Override
    public AttendeeTagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false lets RecyclerView attach the row itself while still applying the parent's
        // layout params.
        final View view = inflater.inflate(LayoutIds.row_attendee_tag, viewGroup, false);

        return new AttendeeTagViewHolder(view);
    }

    @Override
    public int getItemCount() {

        return tags.size();
    }
}
