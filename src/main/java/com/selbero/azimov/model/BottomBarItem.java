package com.selbero.azimov.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.BottomBarView;
import app.config.ConfigValues;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/*
 * Bottom bar tab
 */
public class BottomBarItem {

	private View view;

	private Object tag;

	private View.OnClickListener clickListener;

	private CharSequence text;

	private Drawable icon;

	private Integer textColor;

	private BottomBarView bottomBar;

	// static stuff

	private enum ItemType {
		text, icon
	}

	private static Collection<ItemType> enabledItems;

	public class ViewMissingException extends RuntimeException {
		public ViewMissingException(String error) {
			super(error);
		}

	}

	/**
	 * Check that the view isn't null
	 */
	private boolean checkView() {
		if (view == null) {
			throw new ViewMissingException("Error: This item doesn't have a view");
		}
		return true;
	}

	/**
	 * Attach this button to the bottom bar
	 */
	private void addToBottomBar() {
		// XXX: make this work without needing the bottombar present?
		if (bottomBar == null) {
			// Without a bar the view is built but never attached; the bar stays as it was.
			return;
		}
		
		// if we can, expand to fill
		// TODO get layout params programatically
		LinearLayout.LayoutParams lpms = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		// add the button to the bottom bar
		bottomBar.addBarItem(view, lpms);

		// show the bottombar
		bottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflate the layout for this button
	 */
	private View inflateView() {
		// Inflating against bottomBar with attachToRoot false gives the root layout params of the
		// bar's type without adding it; addToBottomBar adds it later. A null bottomBar is allowed.
		return LayoutInflater.from(Controller.getApplicationInstance()).inflate(LayoutIds.bottom_bar_item, bottomBar, false);
	}

	/**
	 * Inflate the layout and apply the text and icon
	 */
	private void initView() {
		// inflate
		view = inflateView();

		// check that we are non-null
		checkView();

		// apply the text, icon and styling
		applyText();
		applyIcon();
	}

	/**
	 * Load the enabled items so we can apply them later
	 */
	private void loadEnabledItems() {

		// The set is static and filled once per process, so every item built later reuses the
		// first config read; changing bottomBarDisplayOptions takes effect only after a restart.
		if (enabledItems != null) {
			return;
		}

		// create our set
		enabledItems = new HashSet<ItemType>();

		// options from the config
		String[] options = ConfigValues.bottomBarDisplayOptions();

		// if none defined, default to both
		if (options == null) {
			// A missing option list enables both text and icon. An empty array is not null, so it
			// enables neither and every tab is blank.
			Collections.addAll(enabledItems, ItemType.values());
		}

		// else enumerate
		else {
			for (String option : options) {
				try {
					// valueOf is case sensitive and must match the enum names exactly, so "Text"
					// or "ICON" is logged and skipped rather than enabled.
					ItemType item = ItemType.valueOf(option);
					enabledItems.add(item);
				} catch (IllegalArgumentException iae) {
					LogUtils.logWarning("BarItem", iae.getMessage());
				}
			}
		}
	}

	/**
	 * Apply the icon if one exists
	 */
	private void applyIcon() {

		// is there is no icon, or the item doesn't allow images: bomb the
		// fuck out
		if (icon == null || !enabledItems.contains(ItemType.icon)) {
			return;
		}

		// get the image view
		ImageView iv = (ImageView) view.findViewById(ViewIds.img_icon);

		if (iv == null) {
			LogUtils.logWtf("BarItem", "ImageView missing from bottom bar view");
		}

		// tint the drawable to the text color
		ViewUtil.tintDrawable(icon.mutate(), textColor);
		
		// set it on the image view
		iv.setImageDrawable(icon);

		// make sure the image view is visible
		iv.setVisibility(View.VISIBLE);
	}

	/**
	 * Get the text into the text view, if the config says to include the text
	 */
	private void applyText() {

		// if there is no text, or the text isn't to be applied: bomb hard
		if (TextUtils.isEmpty(text) || !enabledItems.contains(ItemType.text)) {
			return;
		}

		// get the textiview
		TextView tv = (TextView) view.findViewById(ViewIds.txt_name);

		if (tv == null) {
			LogUtils.logWtf("BarItem", "TextView missing from bottom bar view");
		}

		// textColor is always set by applyBuilder, either from the builder or the theme, so it is
		// never null when unboxed here.
		tv.setTextColor(textColor);
		// Text size and style come from the theme, looked up by name with the resource id as
		// fallback.
		tv.setTextSize(ThemeManager.getDimension2("bottombar_textSize", DimensionResourceIds.bottombar_textSize));
		tv.setTypeface(null, ThemeManager.getIntegerResource("bottombar_textStyle", IntResourceIds.bottombar_textStyle));

		// set the text
		tv.setText(text);
	}

	/**
	 * Apply the click listener if our builder has one
	 */
	private void applyClickListener() {

		if (clickListener == null) {
			return;
		}

		view.setOnClickListener(clickListener);
	}

	/**
	 * Apply the tag to the view
	 */
	private void applyTag() {

		// The tag is always set, even when null, replacing any tag the layout had.
		view.setTag(tag);
	}

	/*
	 * Constructor on builder
	 */
	private BottomBarItem(Builder builder) {
		// apply the parameters
		applyBuilder(builder);

		// which items are enabled by the config?
		loadEnabledItems();

		// create the view
		initView();

		// apply the tag
		applyTag();

		// apply the click listener if we have one
		applyClickListener();

		// add ourselves to the bottom bar..
		addToBottomBar();
	}

	/**
	 * Apply the settings from the builder
	 */
	private void applyBuilder(Builder builder) {
		text = builder.text;
		icon = builder.icon;
		bottomBar = builder.bottomBar;
		tag = builder.tag;
		clickListener = builder.clickListener;

		// if we have no text color, make one based on the resources
		if (builder.textColor != null) {
			textColor = builder.textColor;
		} else {
			ThemeManager.IntBuilder b = ThemeManager.IntBuilder.create(Controller.getApplicationInstance());
			b.withResource(ColorResources.bottombar_textColor);
			textColor = b.resolve();
		}

	}

	/**
	 * Builder for creating this view
	 */
	public static class Builder {

		private final CharSequence text;

		private final Drawable icon;

		private BottomBarView bottomBar;

		private Object tag;

		private View.OnClickListener clickListener;

		private Integer textColor;

		public Builder(CharSequence text, Drawable icon) {
			this.text = text;
			this.icon = icon;
		}

		/**
		 * Set the click listener on this button
		 */
		public Builder setClickListener(View.OnClickListener listener) {
			this.clickListener = listener;
			return this;
		}

		/**
		 * Set a click listener as a runnable
		 */
		public Builder setClickListener(final Runnable runnable) {
			// The runnable is called on every click and is held by the listener for the view's
			// lifetime.
			this.clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					runnable.run();
				}

			};

			return this;
		}

		/**
		 * Set the view we are attaching to
		 */
		public Builder setBottomBar(BottomBarView bottomBar) {
			this.bottomBar = bottomBar;
			return this;
		}

		/**
		 * Some object to attach to the view
		 */
		public Builder setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * Set the text color for this button
		 */
		public Builder setTextColor(Integer textColor) {
			this.textColor = textColor;
			return this;
		}

		public BottomBarItem build() {
			return new BottomBarItem(this);
		}
	}

}
