/*
 * Maps resource ids to views, keeping an int tag alongside. findView returns null for an id never
 * stored, and putView replaces an earlier view under the same id.
 */
package com.selbero.azimov.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Simple view caching util
 */
public class ViewCache {

	private SparseArray<View> views = new SparseArray<View>();
	private int tag;

	public View findView(int resourceId) {
		if (views != null && views.indexOfKey(resourceId) >= 0) {
			return views.get(resourceId);
		} else {
			return null;
		}
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void putView(int resourceId, View v) {
		views.put(resourceId, v);
	}

	public int getTag() {
		return tag;
	}

}
