/*
 * Shows the cached status entry for one ticket id, letting a supplied item factory build the child
 * views and later rebind them. setTicket clears the children and creates views from the cache
 * entry. While attached to a window, the view is registered on the event bus, and each Listener
 * event reads the cache again and rebinds into this view. Nothing is created or bound when the
 * cache holds no entry for the id.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.ListItem;
import com.selbero.azimov.preferences.ItemViewFactory;
import com.selbero.azimov.schedule.Listener;
import com.selbero.azimov.services.ScheduleCache;
import com.selbero.azimov.util.AppUtils;

import com.squareup.otto.Subscribe;

/**
 * Allows for rendering ticket status using the item factories
 */
public class TicketStatusView extends RelativeLayout {

	private ItemViewFactory ticketListener;
	private String ticketId;

	private int padding = AppUtils.dpToPixels(5);

	public TicketStatusView(Context context) {
		super(context);
		initLayout();
	}

	public TicketStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	private void initLayout() {
		setGravity(15);
		setPadding(padding, padding, padding, padding);
	}

	private ListItem getTicketStatus() {
		return ScheduleCache.getInstance().getEntry(ticketId);
	}

	@Override
	protected void onAttachedToWindow() {
		EventBus.register(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	@Subscribe
	public void onUpdate(Listener o) {
		ListItem item = getTicketStatus();
		if (item != null) {
			this.ticketListener.bindView(item, (View) this);
		}
	}

	public void setTicket(String ticketId, ItemViewFactory ticketListener) {

		this.ticketListener = ticketListener;
		this.ticketId = ticketId;

		ListItem item = getTicketStatus();

		// Old children are removed first, so switching tickets does not stack views from the
		// previous ticket.
		removeAllViews();

		if (item != null) {
			this.ticketListener.createView(item, this);
		}
	}
}
