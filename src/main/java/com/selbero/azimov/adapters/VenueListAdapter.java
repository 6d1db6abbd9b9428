/*
 * Detail rows for a venue list. Each new row is a FeedbackViewGroup tied to the given
 * AnswerViewRegistry. The constructor passes all the detail arguments straight to
 * DetailRowAdapter.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.analytics.AnswerViewRegistry;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.view.FeedbackViewGroup;

import org.json.JSONObject;

/**
 * Adapter for venue list
 * 
 * 
 */
public class VenueListAdapter extends DetailRowAdapter {

	private AnswerViewRegistry adapterListener;

	public VenueListAdapter(FragmentActivity activity, Cursor cursor,
			String googlePlacesMapKey, DetailsDisplayQueries.StyleMarker detailStyle,
			boolean labelVisible, String imageUrl, String shareUrl,
			JSONObject jsonObject, DataObject dataObject,
			AnswerViewRegistry adapterListener) {
		super(activity, cursor, googlePlacesMapKey, detailStyle, labelVisible,
				imageUrl, shareUrl, jsonObject, dataObject);
		this.adapterListener=adapterListener;
	}

	@Override
	public View newView(Context context, Cursor cursor,
			ViewGroup parent) {
		// The row is configured and given margins before it is added to the registry and returned,
		// so adapterListener must not be null.
		FeedbackViewGroup row = new FeedbackViewGroup(fragment, adapterListener, config);
		configureRow(row);

		// Apply the margin
		applyMargins((ViewGroup) findContentLayout((View) row));
		adapterListener.addView(row);
		return row;

	}

}
