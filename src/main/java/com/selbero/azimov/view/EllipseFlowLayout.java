/*
 * Lays children left to right, wrapping to a new line when the next child would cross the right
 * padding, and keeps a queue of views not yet shown. Only the first view passed to addView(View)
 * is attached directly; later ones wait in the queue, and each onDraw moves one queued view in
 * while the line count from the last layout is within maxLines. Once the count exceeds maxLines,
 * onDraw moves the last shown child back into the queue and appends the ellipse view, whose
 * provider is told the queue size. setEllipseView must be called before views are queued or lines
 * overflow, since both paths use the provider and its view.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.preferences.EllipseView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Flow layout that moves children beyond the maximum line count into an ellipse view
 */
public class EllipseFlowLayout extends ViewGroup {

	/**
	 * Number of lines found by the last onLayout; onDraw compares it with maxLines.
	 */
	private int lineCount;

	private int horizontalPadding;
	private int verticalPadding;

	private int maxLines = -1;

	private View ellipseView;
	private EllipseView ellipseProvider;
	/**
	 * Cleared once the ellipse view is attached, which also stops onDraw from pulling in more
	 * queued views; only removeAllViews sets it back.
	 */
	private boolean ellipseAttachable = true;
	/**
	 * Views waiting to be shown; its size is the count passed to the ellipse provider.
	 */
	private Queue<View> pendingViews = new LinkedList<>();

	public EllipseFlowLayout(Context context) {
		super(context);
		loadPadding();
	}

	public EllipseFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EllipseFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadPadding();
	}

	private void attachEllipseView() {
		ellipseAttachable = false;

		// A view can have only one parent, so it is detached from any earlier parent before being
		// added here.
		if (ellipseView.getParent() != null) {
			((ViewGroup) ellipseView.getParent()).removeView(ellipseView);
		}

		// Super.addview will add the ellipse view
		super.addView(ellipseView);
	}

	/**
	 * Runs in every constructor: enables onDraw, which drives the queue, and reads the horizontal
	 * and vertical gaps used between children.
	 */
	private void loadPadding() {

		// Set draw to be called!
		setWillNotDraw(false);

		horizontalPadding = getResources().getDimensionPixelSize(DimensionResourceIds.flowlayout_horizontal_padding);
		verticalPadding = getResources().getDimensionPixelSize(DimensionResourceIds.flowlayout_vertical_padding);
	}

	private void updateEllipseSize() {
		ellipseProvider.setEllipseSize(pendingViews.size());
	}


	@Override
	public void addView(View child) {
		if (getChildCount() == 0) {
			// With no children this index is -1, which appends the child.
			addView(child, getChildCount() - 1);
		} else {
			pendingViews.add(child);
			updateEllipseSize();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (lineCount <= maxLines) {
			if (pendingViews.isEmpty() || !ellipseAttachable) {
				return;
			}

			View v = pendingViews.remove();
			if (v != null) {
				// Inserts before the current last child, so an ellipse view already at the end
				// stays last; adding a view triggers a new layout and draw, so one more queued
				// view comes in per pass.
				super.addView(v, getChildCount() - 1);
			}
		} else {

			// Skips over the ellipse view so the last real child is the one moved back to the
			// queue.
			View lastView = getChildAt(getChildCount() - 1);

			if (lastView == ellipseView) {
				lastView = getChildAt(getChildCount() - 2);
			}

			if (lastView != null) {
				// The overridden removeView first drops the view from the queue, so it is queued
				// only once, at the tail.
				removeView(lastView);
				pendingViews.add(lastView);
				updateEllipseSize();
			}

			if (ellipseAttachable) {
				attachEllipseView();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft, paddingTop;
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();

		int myLeft = paddingLeft;
		int myTop = paddingTop;

		// Lines wrap against the full width r - l, with the right padding added to each test
		// below.
		int width = r - l;

		int lineHeight = 0;
		lineCount = 1;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			if (child.getVisibility() == GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			lineHeight = Math.max(childHeight, lineHeight);

			// Example: width 300, right padding 10, myLeft 210 and a 90-wide child give 210 + 90 +
			// 10 = 310 > 300, so the child starts a new line at the left padding.
			if (myLeft + childWidth + getPaddingRight() > width) {
				myLeft = getPaddingLeft();
				myTop += verticalPadding + lineHeight;
				lineHeight = childHeight;
				lineCount++;
			}

			child.layout(myLeft, myTop, myLeft + childWidth, myTop + childHeight);
			myLeft += childWidth + horizontalPadding;
		}

	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int paddingLeft, paddingTop;
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();

		// The size passed is the MeasureSpec.EXACTLY constant, a large value, so for EXACTLY and
		// AT_MOST specs the result is the width the parent offers.
		int desiredWidth = ViewGroup.resolveSize(MeasureSpec.EXACTLY, widthMeasureSpec);

		int myLeft = paddingLeft;
		int myTop = paddingTop;
		int height;
		int lineHeight = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);

			// Besides GONE children, a child whose tag is the Integer value View.GONE is left out
			// of the measured height.
			if (child.getVisibility() == GONE || (child.getTag() instanceof Integer && (Integer) child.getTag() == View.GONE)) {
				continue;
			}

			// Children are measured against this layout's own specs, with no padding deducted.
			child.measure(ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			lineHeight = Math.max(childHeight, lineHeight);

			if (myLeft + childWidth + getPaddingRight() > desiredWidth) {
				myLeft = getPaddingLeft();
				myTop += verticalPadding + lineHeight;
				lineHeight = childHeight;
			}

			myLeft += childWidth + horizontalPadding;
		}

		// Height covers the last line plus top and bottom padding; the parent's spec may still
		// clamp it.
		height = myTop + lineHeight + getPaddingBottom();

		// Set the measured dimensions.
		setMeasuredDimension(desiredWidth, ViewGroup.resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void removeAllViews() {
		// Resets the ellipse state so a new set of views can be queued and shown from scratch.
		ellipseAttachable = true;
		pendingViews.clear();

		super.removeAllViews();
	}

	@Override
	public void removeView(View view) {
		pendingViews.remove(view);
		super.removeView(view);
	}

	/**
	 * Keeps the provider to receive queue-size updates and its view to append when lines overflow.
	 */
	public void setEllipseView(EllipseView view) {
		ellipseProvider = view;
		ellipseView = ellipseProvider.getView();
	}

	/**
	 * Compared with lineCount in onDraw; the field starts at -1.
	 */
	public void setMaxLines(int lines) {
		this.maxLines = lines;
	}
}
