/*
 * Holds one tag row: the name view is looked up once, and each bind sets the tag's name and a
 * click listener that reports the tag's id.
 */
package com.pritelor.core.fragment.attendeetag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.fragment.attendeetags.AttendeeTagsView;
import com.pritelor.core.fragment.attendeetags.TagItem;
import app.proxy.ViewIds;
import com.selbero.azimov.view.AzimovTextView;

public class AttendeeTagViewHolder extends RecyclerView.ViewHolder {

    private AzimovTextView nameView;

    public AttendeeTagViewHolder(View view) {
        super(view);

        this.nameView = view.findViewById(ViewIds.txt_tag_name);
    }

    public void bind(final TagItem item, final AttendeeTagsView listener) {

        nameView.setText(item.getName());
        // Every bind replaces the previous listener, so a recycled row reports the id of the item
        // bound last.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTagClicked(item.getId());
            }
        });
    }
}
