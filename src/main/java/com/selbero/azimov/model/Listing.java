/*
 * Holds one listing's display data and the people who favorited it. The constructor turns empty
 * inputs into defaults. Using the like state from LikeManager and the current attendee, it then
 * adds or removes that attendee's ListingRef so that refs and favoriteCount match whether the
 * listing is liked. setExcluded later flips that state and adjusts both together. Most getters
 * read fields directly or from the type attendee.
 */
package com.selbero.azimov.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selbero.azimov.favorite2.Picture;
import com.selbero.azimov.preferences.NamedItem;
import com.selbero.azimov.services.AttendeeApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Listing implements NamedItem {

	/**
	 * Lightweight, parcelable reference to a person, identified only by id.
	 */
	public static class ListingRef implements Parcelable {

		public static final Creator<ListingRef> CREATOR = new Creator<Listing.ListingRef>() {

			@Override
			public ListingRef createFromParcel(Parcel source) {
				return new ListingRef(source);
			}

			@Override
			public ListingRef[] newArray(int size) {
				return new ListingRef[size];
			}
		};

		public long id;

		public String name;

		public boolean selected = true;

		@Override
		public boolean equals(Object o) {

			// Equality and hash use only id, so List remove and contains match a ref with the same
			// id whatever its name or selected flag.
			return (o instanceof ListingRef) && ((ListingRef) o).id == id;
		}

		@Override
		public int hashCode() {
			return Long.valueOf(id).hashCode();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written as name then id, and the parcel constructor must read them in the same
			// order. selected is not parceled, so a rebuilt ref starts as true.
			dest.writeString(name);
			dest.writeLong(id);
		}

		protected ListingRef(Parcel in) {
			name = in.readString();
			id = in.readLong();
		}

		public ListingRef() {
		}

	}

	private final String serial;

	private final String title;

	private Picture secondaryImage;

	private Picture primaryImage;

	private Attendee type;

	private String description;

	private final List<ListingRef> refs;

	private final List<EventInfo> items;

	private boolean flagged;

	private Date date;

	private int favoriteCount;

	/**
	 * Set from the constructor and raised by addItem, separately from items.size(), which
	 * getItemTotal returns instead.
	 */
	private int itemCount;

	private boolean excluded = false;

	/**
	 * Stored as given, so it may be null.
	 */
	private final List<String> tags;

	private final boolean enabled;

	private String extra;

	public Listing(String serial, String title, Attendee type, Date date, int favoriteCount, int itemCount,
			Picture primaryImage, Picture secondaryImage, String description, List<ListingRef> refs,
			List<EventInfo> items, boolean flagged, List<String> tags, boolean enabled, String extra) {
		this.serial = serial;
		this.title = title;
		this.type = type;
		this.date = date;
		this.primaryImage = primaryImage;
		this.secondaryImage = secondaryImage;
		this.description = TextUtils.isEmpty(description) ? "" : description;
		// Null lists become empty mutable lists so later add and remove calls work.
		this.refs = refs == null ? new ArrayList<ListingRef>() : refs;
		this.items = items == null ? new ArrayList<EventInfo>() : items;
		this.flagged = flagged;

		this.favoriteCount = favoriteCount;

		this.itemCount = itemCount;
		this.tags = tags;
		this.enabled = enabled;
		this.extra = extra;

		/*
		 * if the listing is part of the favorites, it will include the current user
		 */
		this.excluded = !LikeManager.getInstance().isLiked(serial);

		// The ref's id is the attendee's serial, so it equals any ref already in refs for that
		// person.
		ListingRef ref = new Listing.ListingRef();

		DataObject attendee = AttendeeApi.getInstance().getAttendee();

		if (attendee != null) {
			ref.id = attendee.getSerial();
			ref.name = attendee.name();

			// Only listings known to LikeManager are adjusted. A known, unliked listing with count
			// 3 that holds the user's ref drops it and shows 2; a liked one missing the ref gains
			// it and shows 4. With no attendee, refs and count stay as passed in.
			if(LikeManager.getInstance().isKnown(serial)){

				/*
				 * keep the current user's ref in line with the excluded state
				 */
				if (this.excluded) {
					if (this.refs.remove(ref)) {
						// The count is lowered only while it is positive.
						if (this.favoriteCount > 0) {
							this.favoriteCount--;
						}
					}
				} else {
					if (!this.refs.contains(ref)) {
						this.refs.add(ref);
						this.favoriteCount++;
					}
				}
			}


		}

	}

	@Override
	public String getName() {
		// Returns the description text, not the title.
		return description;
	}

	@Override
	public String getSubtitle() {
		return serial;
	}

	/**
	 * Returns the type attendee's serial, not the listing serial, which getSubtitle returns.
	 */
	public long getId() {
		return type.getSerial();

	}

	public String getCategory() {
		return type.getPictureBigUrl();
	}

	public String getTypeName() {
		return type.name();
	}

	public int getItemCount() {
		return itemCount;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public Date getDateValue() {
		return date;
	}

	public Picture getSecondaryImage() {
		return secondaryImage;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public List<ListingRef> getRefs() {
		return refs;
	}

	public int getItemTotal() {
		return items.size();
	}

	public String getTitle() {
		return title;
	}

	public Picture getPrimaryImage() {
		return primaryImage;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public boolean isTypeEnabled() {
		return type.existsInDatabase();
	}

	public boolean isExcluded() {
		return excluded;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setSecondaryImage(Picture secondaryImage) {
		this.secondaryImage = secondaryImage;
	}

	public void setPrimaryImage(Picture primaryImage) {
		this.primaryImage = primaryImage;
	}

	public EventInfo getItem(int i) {

		// Out-of-range indexes, negative ones included, return null instead of throwing.
		if (items.size() > i && i >= 0) {
			return items.get(i);
		}

		return null;
	}

	public void addItem(EventInfo item) {
		items.add(item);
		itemCount++;
	}

	/**
	 * An argument of true means include. While excluded, setExcluded(true) adds the user's ref,
	 * raises the count and sets excluded to false; while included, setExcluded(false) removes the
	 * ref and lowers the count. A call that matches the current state leaves refs, count and flag
	 * unchanged, and with no attendee nothing changes.
	 */
	public void setExcluded(boolean excluded) {

		ListingRef ref = new Listing.ListingRef();

		DataObject attendee = AttendeeApi.getInstance().getAttendee();

		if (attendee != null) {
			ref.id = attendee.getSerial();
			ref.name = attendee.name();

			/*
			 * add a ref if the flag is set while the listing is currently excluded
			 */
			if (excluded && this.excluded) {
				refs.add(ref);
				this.favoriteCount++;
			}

			/*
			 * remove the ref if the listing is currently not excluded
			 */
			else if (!excluded && !this.excluded) {
				refs.remove(ref);
				this.favoriteCount--;
			}

			// update the state
			this.excluded = !excluded;

		}

	}
}
