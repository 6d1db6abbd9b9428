/*
 * Wraps an inflated bottom bar: items go into an inner LinearLayout, colors come from theme
 * resources, and visibility is applied to the inner bar and its stroke line rather than to this
 * wrapper. Every constructor runs initViews, so the inner references exist before any public
 * method uses them. The bar shows only when asked to be visible and it holds at least one item, so
 * callers should add items before making it visible.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

public class BottomBarView extends RelativeLayout {

	/**
	 * Container that receives every bar item; clearItems and removeViewByTag act only on it.
	 */
	private LinearLayout bottomBar;

	private View strokeView;

	public BottomBarView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {
		View v;
		// With attachToRoot true the returned view is this layout itself, so the lookups below
		// search the freshly inflated children.
		v = LayoutInflater.from(getContext()).inflate(LayoutIds.layout_bottom_bar, this, true);
		bottomBar = (LinearLayout) v.findViewById(ViewIds.lin_bottom_bar);
		strokeView = v.findViewById(ViewIds.lin_bottom_bar_stroke);
	}

	public void addBarItem(View barView, LinearLayout.LayoutParams params) {
		bottomBar.addView(barView, params);
	}

	public void clearItems() {
		bottomBar.removeAllViews();
	}

	/**
	 * Builds a new drawable from each theme color and sets it as the background of the stroke line
	 * and of the bar.
	 */
	public void applyColors() {
		Drawable bottombar_stroke = ThemeManager.DrawableBuilder.fromResource(ColorResources.bottombar_strokeColor)
				.build();
		ResourceUtils.setBackgroundSafe(strokeView, bottombar_stroke);
		Drawable bottombar_bgColor = ThemeManager.DrawableBuilder.fromResource(ColorResources.bottombar_bgColor)
				.build();
		ResourceUtils.setBackgroundSafe(bottomBar, bottombar_bgColor);
	}


	/**
	 * Super is not called, so only the bar and its stroke line change. For example, VISIBLE with
	 * no items still hides both, and INVISIBLE hides them as GONE, which frees their space.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == VISIBLE && bottomBar.getChildCount() > 0) {
			bottomBar.setVisibility(VISIBLE);
			strokeView.setVisibility(VISIBLE);
		} else {
			bottomBar.setVisibility(GONE);
			strokeView.setVisibility(GONE);
		}
	}

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initViews();
	}

	/**
	 * Searches only the bar's children for the tag; an unknown tag is ignored.
	 */
	public void removeViewByTag(Object tag) {
		View v = bottomBar.findViewWithTag(tag);

		if (v == null) {
			return;
		}

		bottomBar.removeView(v);
	}


}
