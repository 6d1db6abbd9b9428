/*
 * Shows either no rows or one empty-state row. showEmptyState and hideEmptyState switch between
 * the two and make the list refresh. The row is inflated from the empty-message layout and filled
 * with the title, an optional icon and an optional subtitle; the icon or subtitle view is hidden
 * when its value is not set.
 */
package com.selbero.azimov.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
/**
 * Adapter showing a single empty state row
 *
 */
public class EmptyStateAdapter extends BaseAdapter {

    private String title;
    private String subtitle;
    /**
     * Null means no icon, and the picture view is then hidden.
     */
    private Integer iconResource;
    /**
     * Know if the adapter is empty
     */
    private boolean empty;

    /**
     * Set the title
     * @param title
     */
    public EmptyStateAdapter(String title) {
        this.title = title;
    }

    public void hideEmptyState() {
        empty = false;
        notifyDataSetChanged();
    }

    public void showEmptyState() {
        empty = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count is 1 while the empty state is shown and 0 otherwise, so getView is only asked
        // for position 0.
        return empty ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // The row carries no data, so a new placeholder object is returned for any position.
        return new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The fields are filled only when a view is newly inflated; a reused view keeps the text
        // it was given when it was created.
        if (view == null) {
            view = View.inflate(parent.getContext(), LayoutIds.empty_message, null);
            // Init the empty fields
            final ImageView emptyPicture = (ImageView) view
                    .findViewById(ViewIds.empty_picture);

           
            if (iconResource != null) {
                emptyPicture.setImageResource(iconResource);
            } else {
                emptyPicture.setVisibility(View.GONE);
            }
            
            ((TextView) view.findViewById(ViewIds.empty_title))
                    .setText(title);
            // Get the subtitle
            
            final TextView subtitleTv = ((TextView) view
                    .findViewById(ViewIds.empty_subtitle));
            
            // Both null and an empty subtitle hide the subtitle view.
            if (!TextUtils.isEmpty(subtitle)) {
                subtitleTv.setText(subtitle);      
            } else {
                subtitleTv.setVisibility(View.GONE);
            }

        }
        return view;
    }
}
