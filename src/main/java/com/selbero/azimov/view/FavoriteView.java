package com.selbero.azimov.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.FavoriteController;
import com.selbero.azimov.profile2.TileCreator;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtil;

import app.info.ProductBase;

import com.squareup.otto.Subscribe;

/**
 *
 * Favorite view used to display items can be favorited
 *
 */
public class FavoriteView extends RelativeLayout implements FavoriteController.FavoriteClickListener {

	/**
	 * Controller for the bound item. It is null until bindItem runs, and every state method is a
	 * no-op while it is null.
	 */
	private FavoriteController item;


	private ImageView icon;
	private View separator;
	private View loadingView;
	private boolean separatorVisible = true;

	public FavoriteView(Context context) {
		super(context);
		setClickable(true);
		initViews();
	}


	public FavoriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public FavoriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}


	private void initViews() {
		View v;
		v = LayoutInflater.from(getContext()).inflate(LayoutIds.view_favorite, this, true);
		icon = (ImageView) v.findViewById(ViewIds.img_fav);
		separator = v.findViewById(ViewIds.view_separator);
		loadingView = v.findViewById(ViewIds.pb_loading);

		if (!isInEditMode()) {
			updateSeparatorWidth();
		}
	}

	/**
	 * Match the loading view's size to the icon, at least 30dp each way
	 */
	private void updateIconSize() {
		if (loadingView == null || icon == null) {
			return;
		}

		// Resizes while the tag is unset or true. It stores whether the icon had a drawable, so
		// after one pass with no drawable it stops resizing.
		Object tempObj = icon.getTag(ViewIds.tag_height_from_icon);
		if (tempObj == null || (Boolean) tempObj) {
			int tempWidth = icon.getWidth();
			int tempHeight = icon.getHeight();

			// Both sides are held to at least 30dp so the loading indicator stays visible while
			// the icon is not yet sized.
			if (tempWidth < AppUtils.dpToPixels(30)) {
				tempWidth = AppUtils.dpToPixels(30);
			}

			if (tempHeight < AppUtils.dpToPixels(30)) {
				tempHeight = AppUtils.dpToPixels(30);
			}

			ViewGroup.LayoutParams params = loadingView.getLayoutParams();
			params.width = tempWidth;
			params.height = tempHeight;
			loadingView.setLayoutParams(params);
			icon.setTag(ViewIds.tag_height_from_icon, icon.getDrawable() != null);
		}
	}

	/**
	 * Refresh the separator
	 */
	private void refreshSeparator() {
		if (item != null) {
			// The separator shows only for favorited items, and only when it has been allowed.
			setSeparatorVisible(item.isFavorite() && separatorVisible);
		}
	}

	private void updateSeparatorWidth() {
		if (separatorVisible) {
			int widthInDp = ThemeManager.getIntegerOrDefault("schedule_separator_width_dp", 1);
			ViewGroup.LayoutParams params = separator.getLayoutParams();
			// The themed value is applied as raw pixels, with a default of 1.
			params.width = widthInDp;
		}
	}

	/**
	 * Bind a normal item to this view
	 *
	 * @param item the data object to model
	 * @param favoriteKey the group key to use
	 * @param context the activity
	 */
	public void bind(DataObject item, String favoriteKey, Activity context) {
		// The activity must be a FragmentActivity, otherwise the cast throws.
		bindItem(item, favoriteKey, (FragmentActivity) context, ProductBase.getInstance().createDisplayProvider(), true);
	}

	/**
	 * Refresh the compound favorite view item
	 */
	protected void refreshState() {
		if (item != null) {
			// While pending, the icon stays INVISIBLE so it keeps its space, and clicks are
			// blocked.
			if (item.isPending()) {
				setClickable(false);
				icon.setVisibility(INVISIBLE);
				loadingView.setVisibility(VISIBLE);
			} else {
				setClickable(true);
				icon.setVisibility(VISIBLE);
				loadingView.setVisibility(GONE);

				Drawable favoriteIcon = item.getIcon();
				icon.setImageDrawable(favoriteIcon);

				updateIconSize();
			}
		}
	}


	/**
	 * @return the favorite status of the bound item, or UNSET if none is bound
	 */
	public FavoriteStatus getStatus() {
		if (item != null) {
			return item.getFavoriteAction();
		} else {
			return FavoriteStatus.UNSET;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Favorite-change events are received only while the view is attached; they are
		// unregistered on detach.
		EventBus.getBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	@Subscribe
	public void onFavoriteChange(FavoriteChange p) {
		if (item != null) {
			item.bindFavorite(p, this);
		}
	}

	public void setSeparatorColor(int value) {
		separator.setBackgroundColor(value);
	}

	/**
	 * Bind an item, refreshing the separator only if requested
	 *
	 * @param item the data object to model
	 * @param favoriteKey the group key to use
	 * @param context the activity
	 */
	public void bind(DataObject item, String favoriteKey, Activity context, boolean divider) {
		bindItem(item, favoriteKey, (FragmentActivity) context, ProductBase.getInstance().createDisplayProvider(), divider);
	}


	/**
	 * Bind a data object
	 *
	 * @param item the data item to bind
	 * @param favoriteKey the grouping key for the item
	 * @param activity the hosting activity
	 * @param tileCreator the item prvider
	 */
	public final void bindItem(DataObject item, String favoriteKey, FragmentActivity activity, TileCreator tileCreator, boolean divider) {

		// The tag marks this binding. If creating the controller rebinds the view, the tag no
		// longer matches and this older binding is dropped.
		setTag(item.getSerial());
		FavoriteController newItem = tileCreator.create(item);

		if (!getTag().equals(item.getSerial())) {
			return;
		}

		this.item = newItem;

		this.item.setFavoriteKey(favoriteKey);
		this.item.setClickListener(this);
		refreshState();


		OnClickListener clickListener = this.item.createClickListener(activity, this);

		// Without a click listener, the view is made non-clickable instead of keeping an old
		// listener.
		if (clickListener != null) {
			setOnClickListener(clickListener);
		} else {
			setClickable(false);
		}

		setVisibility(VISIBLE);

		if (divider) {
			refreshSeparator();
		}

		// Run after binding so the loading view follows the current icon size.
		updateIconSize();
	}

	/**
	 * @param visible true if the item separator should be visible
	 */
	public void setSeparatorVisible(boolean visible) {
		this.separatorVisible = visible;
		updateSeparatorWidth();
		separator.setVisibility(ViewUtil.toVisibility(visible));
	}

	@Override
	public void onClick() {
		refreshState();
	}

}
