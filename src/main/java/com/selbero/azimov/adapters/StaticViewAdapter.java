package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Just a simple adapter for static views
 * 
 *
 */
public class StaticViewAdapter extends RowAdapter {

	/**
	 * The stored views are returned as they are, and convertView is never reused.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private boolean hidden = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public StaticViewAdapter(Context context) {
		super(context, null, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
	}

	/**
	 * Add a new view
	 * 
	 * @param newView
	 * @param refresh
	 */
	public void addView(View newView, boolean refresh) {
		// Null views are dropped without error.
		if (newView == null) {
			return;
		}

		views.add(newView);
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Add a new view and refresh the adapter
	 * 
	 * @param newView
	 */
	public void addViewAndRefresh(View newView) {
		addView(newView, true);
	}

	@Override
	public int getCount() {
		// While hidden, the adapter reports zero rows even though the views stay in the list.
		return hidden ? 0 : views.size();
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}

	/**
	 * Hide all the views
	 */
	public void hide() {
		// This only sets the flag and does not notify, so the list changes on its next refresh.
		this.hidden = true;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	protected int getItemLayout(Cursor cursor) {
		return 0;
	}


}
