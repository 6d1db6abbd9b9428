/*
 * Vertical list that first shows a window of up to threshold rows, separated by views from the
 * ViewProvider, with a show-all row at the end when there are more. Tapping that row calls toggle,
 * which inserts the rows before and after the window or removes them again. Children are kept in
 * row and separator pairs. This lets expand and collapse count positions in steps of two, from the
 * front and from the show-all row at the end.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ConfigValues;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.ViewProvider;

/**
 * A container for a fixed number of rows that can unlock to show all elements.
 */
public class ShowAllLayout extends LinearLayout {

	/**
	 * Index of the first row in the initial window, and so also the number of rows inserted above
	 * it on expand.
	 */
	private int visibleCount;
	private int totalCount;
	/**
	 * Read from ConfigValues once, in the constructor.
	 */
	private int threshold;
	private boolean expanded;
	private TextView label;
	private ImageView arrowIcon;
	private ViewProvider viewCreator;

	public ShowAllLayout(Context context) {
		super(context);
		expanded = false;
		threshold = ConfigValues.listShowMoreThreshold();
	}

	public int getThreshold() {
		return threshold;
	}

	public void setViewCreator(ViewProvider creator) {
		viewCreator = creator;
	}

	private void collapse() {
		label.setText(StringResourceIds2.show_all);
		arrowIcon.setImageResource(DrawableIds.showall_downarrow);

		for (int i = 0; i < visibleCount; i++) {
			removeViewAt(0);
			removeViewAt(0);
		}

		// Each pass removes the separator just above the show-all row, then the row above that,
		// undoing one pass of the second loop in expand.
		for (int i = visibleCount + threshold; i < totalCount; i++) {
			removeViewAt(getChildCount() - 2);
			removeViewAt(getChildCount() - 2);
		}
	}

	private void expand() {
		label.setText(StringResourceIds2.show_less);
		arrowIcon.setImageResource(DrawableIds.showall_uparrow);

		// Above 30 rows a loading dialog is shown and the work is posted 500 ms later, so the
		// dialog is up while the rows are built. The task dismisses it when done.
		boolean manyItems = totalCount > 30;
		final androidx.fragment.app.DialogFragment dialog = manyItems ? DialogPresenter.showLoadingDialog() : null;
		final boolean showDialog = manyItems;
		final androidx.fragment.app.DialogFragment dialogToClose = dialog;

		Runnable task = new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < visibleCount; i++) {
					View row = viewCreator.getViewAt(i, ShowAllLayout.this);
					addView(row, i * 2);
					View emptyView = viewCreator.getEmptyView();
					addView(emptyView, (i * 2) + 1);
				}

				// E.g. with visibleCount 2, threshold 3 and totalCount 8, the window holds rows 2
				// to 4. The first loop adds rows 0 and 1 at the top, and this one adds rows 5 to 7
				// above the show-all row.
				for (int i = visibleCount + threshold; i < totalCount; i++) {
					View row = viewCreator.getViewAt(i, ShowAllLayout.this);
					addView(row, getChildCount() - 1);
					View emptyView = viewCreator.getEmptyView();
					addView(emptyView, getChildCount() - 1);
				}

				if (showDialog && dialogToClose != null) {
					dialogToClose.dismiss();
				}
			}
		};

		if (manyItems) {
			postDelayed(task, 500);
		} else {
			task.run();
		}
	}

	/**
	 * Populates the row with up to {@code threshold} rows, and adds a 'show all' element at the end.
	 */
	public void populate(int visibleCount, int totalCount) {
		// viewCreator must be set first. label and arrowIcon, which expand and collapse use, are
		// set only when totalCount exceeds threshold.
		this.expanded = false;
		this.visibleCount = visibleCount;
		this.totalCount = totalCount;
		for (int i = 0; i < Math.min(threshold, totalCount); i++) {
			View row = viewCreator.getViewAt(visibleCount + i, this);
			addView(row);
			if (i < Math.min(threshold, totalCount) - 1) {
				addView(viewCreator.getEmptyView());
			}
		}
		if (totalCount > threshold) {
			addView(viewCreator.getEmptyView());
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View showAllEntry = inflater.inflate(LayoutIds.row_showall, ShowAllLayout.this, false);
			label = (TextView) showAllEntry.findViewById(ViewIds.label);
			arrowIcon = (ImageView) showAllEntry.findViewById(ViewIds.image);
			addView(showAllEntry);
			showAllEntry.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
			ResourceUtils.setBackgroundSafe(showAllEntry, ThemeManager.getDrawable(Controller.getApplicationInstance(), DrawableIds.details_row_bg));
		}
	}

	public void toggle() {
		if (!expanded) {
			expand();
		} else {
			collapse();
		}
		// The flag flips at once, even when expand has posted its work for later.
		expanded = !expanded;
	}
}
