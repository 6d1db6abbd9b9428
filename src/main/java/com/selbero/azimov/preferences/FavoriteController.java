package com.selbero.azimov.preferences;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.enums.FavoriteStatus;
import com.selbero.azimov.view.FavoriteView;

/**
 * Binds favorite state to a view, builds click listeners and actions, and exposes the favorite's
 * key, item and status.
 */
public interface FavoriteController {

	/**
	 * Bind the view to the data
	 */
	void bindFavorite(FavoriteChange change, FavoriteView in);

	/**
	 * Set the click listener
	 *
	 */
	void setClickListener(final FavoriteClickListener listener);

	/**
	 * Create a click listener for the given data
	 */
	View.OnClickListener createClickListener(androidx.fragment.app.FragmentActivity context, FavoriteView view);

	/**
	 * Create a favorite action
	 */
	FavoriteStatus createFavoriteAction(final FavoriteToggleListener listener, Activity activity, int pos);

	/**
	 * @return the icon
	 */
	Drawable getIcon();

	/**
	 * @return the label
	 */
	String getLabel();

	/**
	 * @return the key of the favorite
	 */
	String getFavoriteKey();

	/**
	 * Set the key of the favorite.
	 */
	void setFavoriteKey(String key);

	/**
	 * @return the favorite item
	 */
	DataObject getFavoriteItem();

	/**
	 * @return true if the item is favorite
	 */
	boolean isFavorite();

	/**
	 * @return true if favoriting is enabled for this item.
	 */
	boolean isFavoriteEnabled();

	/**
	 * true while a favorite change is still in progress.
	 */
	boolean isPending();

	/**
	 * The action most recently produced or assigned, as a status.
	 */
	FavoriteStatus getFavoriteAction();

	/**
	 * Used as a callback from the component to inform a listener that
	 * a favorite was pressed.
	 */
	public static interface FavoriteClickListener {

		/**
		 * Invoked when a favorite is clicked
		 */
		public void onClick();

	}

	/**
	 * Used as a callback from the component to inform a listener that the favorite was
	 * toggled.
	 */
	public static interface FavoriteToggleListener {

		/**
		 * Invoked with the status when the favorite was toggled
		 */
		public void onToggled(boolean status);

	}

}
