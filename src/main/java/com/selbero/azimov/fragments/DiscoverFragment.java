package com.selbero.azimov.fragments;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.screens.DiscoverView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.analytics.MediaPlayerController;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.PageBanner;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager.DrawableBuilder;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.RefreshableComponent;
import com.selbero.azimov.social.FriendsDatabase;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.AppUtils.UrlOpener;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.ImageUtil.ImageLoader;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovVideoView;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.ResizableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.SQLException;

/**
 * The discover fragment
 * 
 */
public class DiscoverFragment extends BaseNavigationFragment {
	// the cache of entry rows
	private ArrayList<EntryRow> rows;
	// the single pane flag the cached rows were built for
	private boolean landscapeCached;
	// posts the loaded rows to the UI thread
	private Handler handler;
	// the discover list padding
	private int listPadding;
	// whether the discover entries have the color column
	private boolean leftImageEnabled;
	// the preview adapter
	private DiscoverAdapter adapter;
	// the padding
	private int sidePadding = AppUtils.dpToPixels(5);

	// the media player
	private RefreshableComponent mediaPlayer;

	private DiscoverAdapter getAdapter() {
		if (adapter == null) {
			adapter = new DiscoverAdapter();
		}
		return adapter;
	}

	private int getOrientation() {
		if (getActivity() == null) {
			return Configuration.ORIENTATION_PORTRAIT;
		}
		return getActivity().getResources().getConfiguration().orientation;
	}

	@Override
	public void onResume() {
		super.onResume();
		reportImpression();
	}

	protected void reportImpression() {
		if (getContent() == null || getContext() == null) {
			return;
		}

		// report
		ScreenViewTracker.trackScreenEvent(new DiscoverView(getContent(),
				new WeakReference<>(getActivity())));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listPadding = (int) getResources().getDimension(
				DimensionResourceIds.discover_padding_list);

		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.discover, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// set the background drawable
		DrawableBuilder builder = DrawableBuilder.create(getContext());
		builder.withResource(ColorResources.discover_bg);
		ResourceUtils.setBackgroundSafe(view, builder.build());

		// get the list view
		ListView listView = ((ListView) view.findViewById(ViewIds.listView));

		// set the adapter
		listView.setAdapter(getAdapter());

		// instantiate the centralized media player
		mediaPlayer = new MediaPlayerController(view, getActivity());
		registerLifecycle(mediaPlayer);

		// open the database
		DatabaseHelper db = DatabaseManager.getOpenDatabase();

		// load the rows
		loadEventsAsync(db);

		// see if the feature is enabled
		this.leftImageEnabled = DatabaseHelper.hasColumnIn(db, "event",
				"left_image_url");
	}

	private void loadEventsAsync(final DatabaseHelper db) {
		// the group of the current content
		final String groupId = getContent().getGroupId();

		// load every time
		if (db != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// query the list of rows
					final List<EntryRow> result = queryRows(db, groupId);
					
					if (result != null) {
						// to display the list
						handler.post(new Runnable() {

							@Override
							public void run() {
								// set the rows to create the preview grid
								getAdapter().setRows(result);
							}
						});
					}
				}

			}).start();
		}
	}

	/**
	 * Query the rows to display
	 */
	@SuppressWarnings("static-access")
	private List<EntryRow> queryRows(DatabaseHelper db, String groupId) {
		boolean singlePane = AppUtils.isSinglePane(getActivity(),
				getDetailMode());

		// requery?
		if (landscapeCached != singlePane || rows == null) {
			landscapeCached = singlePane;
		} else {
			// The cached list is the same object the adapter already holds, so returning it shows
			// no new data until the pane mode changes.
			return rows;
		}

		// the cursor
		Cursor c = null;

		try {
			// query the cursor
			try {
				c = DataObject.getDiscoverLinks(db, groupId);
			} catch (SQLException e) {
				// fall-back to older code base for discover
				c = DataObject.queryDiscover(db);
				if (null == c) {
					return null;
				}
			}

			// the count
			int count = c.getCount();
			if (count == 0) {
				// Null makes the caller skip posting, so the adapter keeps whatever rows it showed
				// before.
				return null;
			}

			// slim list?
			rows = new ArrayList<EntryRow>();

			String pattern = ConfigValues.discoverTilePattern();
			if (TextUtils.equals(pattern, "sort_order")) {
				EntryRow builder = null;
				// positions per row: 4 in single pane, else 2
				int displayNumber = singlePane ? 4 : 2;
				int filledPositions = 0;
				// Each row has displayNumber positions; a half width entry takes one and a wide
				// right entry takes two. With 4 positions, a row could be half, half, wide right.
				while (c.moveToNext()) {
					// add each result
					Entry entry = new Entry(c);
					// A full width entry closes any partly filled row and takes a row of its own,
					// so the next entry starts from zero positions.
					if (entry.layoutType == Entry.LAYOUT_FULL_WIDTH) {
						// always start a new row
						if (builder != null) {
							rows.add(builder);
						}
						EntryRow fullWidthRow = new EntryRow();
						fullWidthRow.addEntry(entry);
						rows.add(fullWidthRow);

						filledPositions = 0;

						// reset the builder
						builder = null;
					} else if (entry.layoutType == Entry.LAYOUT_AUTO) {
						if (builder == null) {
							builder = new EntryRow();
						}

						// With two or more free positions, an auto entry is randomly made half
						// width or wide right, so the layout can differ on each requery.
						if ((filledPositions < displayNumber - 1)) {
							if(Math.random() < 0.5){
								entry.layoutType = Entry.LAYOUT_HALF_WIDTH;
								builder.addEntry(entry);
								++filledPositions;
								
							}else{
								entry.layoutType = Entry.LAYOUT_WIDE_RIGHT;
								builder.addEntry(entry);
								filledPositions += 2;
								
							}
							continue;
						}

						// The row is already full, so it is closed and the auto entry opens the
						// next row with one or two positions counted.
						if (filledPositions >= displayNumber) {
							// special case
							rows.add(builder);
							// reset builder
							builder = new EntryRow();
							if(Math.random() < 0.5){
								entry.layoutType = Entry.LAYOUT_HALF_WIDTH;
								builder.addEntry(entry);
								filledPositions = 1;
							}else{
								entry.layoutType = Entry.LAYOUT_WIDE_RIGHT;
								builder.addEntry(entry);
								filledPositions = 2;
							}
							continue;
						}

						// a single position is left: fill it with a half width entry
						entry.layoutType = Entry.LAYOUT_HALF_WIDTH;
						builder.addEntry(entry);
						++filledPositions;
						
					} else if (entry.layoutType == Entry.LAYOUT_HALF_WIDTH
							|| entry.layoutType == Entry.LAYOUT_WIDE_RIGHT) {
						if (builder == null) {
							builder = new EntryRow();
						}

						// A half width entry needs one free position and a wide right entry needs
						// two; if it does not fit, it opens a new row.
						if ((entry.layoutType == Entry.LAYOUT_HALF_WIDTH && filledPositions < displayNumber)
								|| (filledPositions < displayNumber - 1 && entry.layoutType == Entry.LAYOUT_WIDE_RIGHT)) {
							builder.addEntry(entry);
							filledPositions += (entry.layoutType == Entry.LAYOUT_WIDE_RIGHT) ? 2
									: 1;
							continue;
						}

						// new row
						rows.add(builder);
						// reset builder
						builder = new EntryRow();
						builder.addEntry(entry);
						// make sure that the filled positions has counted the
						// current entry
						if (entry.layoutType == Entry.LAYOUT_HALF_WIDTH) {
							filledPositions = 1;
						} else {
							filledPositions = 2;
						}
					}
				}

				// The last partly filled row is kept even when it has free positions.
				if (builder != null) {
					rows.add(builder);
				}

				// close the cursor
				c.close();
			} else
			{
				//
				// parse the type -> entry layout
				//

				String[] types = pattern.split(",");

				ArrayList<Entry> entriesType0 = new ArrayList<Entry>(count);
				ArrayList<Entry> entriesType1 = new ArrayList<Entry>(count);
				ArrayList<Entry> entriesType2 = new ArrayList<Entry>(count);
				ArrayList<Entry> entriesType3 = new ArrayList<Entry>(count);

				while (c.moveToNext()) {
					// add each result
					Entry entry = new Entry(c);
					//
					// check that this is valid
					//
					if (entry.content == null) {
						continue;
					}

					// add the entry
					switch (c.getInt(6)) {
					case 0:
						entriesType0.add(entry);
						break;

					case 1:
						entriesType1.add(entry);
						break;

					case 2:
						entriesType2.add(entry);
						break;
						
					case 3:
					    entriesType3.add(entry);
					    break;
					}
				}

				// close the cursor
				c.close();

				//
				// perform the set patterns
				//

				// which entry to build
				Iterator<Entry> itType1 = entriesType1.iterator(), itType2 = entriesType2
						.iterator(), itType0 = entriesType0.iterator(), itType3 = entriesType3.iterator();
				// Type 0 entries fill in whenever the iterator of the requested type is empty;
				// types not in the pattern are never taken, except type 0.
				boolean hasType1 = ArrayUtils.contains(types, String
						.valueOf(1)), hasType2 = ArrayUtils.contains(types, String
						.valueOf(2)), hasType3 = ArrayUtils.contains(types, String
								.valueOf(3));

				// while we still have entries
				int count2 = 0;
				// running count to protect against infinite loops
				while (((hasType1 && itType1.hasNext()) || (hasType2 && itType2.hasNext()) || (hasType3 && itType3.hasNext()) || itType0
						.hasNext()) && count2++ <= 250) {
					// add each entry based on the type
					for (String strType : types) {
						// add type to the list
						switch (HashUtils.parseInt(strType, 1)) {
						case 1: // 1 = type1
							// we have entries
							addRowFromIterators(singlePane, rows, itType1, itType0);
							break;

						case 2: // 2 = type2
							// should add the row
							// which iterator to use?
							Iterator<Entry> it = (itType2.hasNext() ? itType2
									: itType0).hasNext() ? (itType2.hasNext() ? itType2
									: itType0) : null;
							if (it != null) {
								// get the next
								EntryRow nextRow = new EntryRow();
								nextRow.addEntry(it.next());

								// a second one in single pane
								if (singlePane && it.hasNext()) {
									// The second entry may come from type 0 even when the first
									// came from type 2.
									Iterator<Entry> it2 = (itType2
											.hasNext() ? itType2 : itType0);
									nextRow.addEntry(it2.next());
								}
								rows.add(nextRow);
							}
							break;
						case 3: // 3 = type3
							// should add the row
							// which iterator to use?
							if (itType3.hasNext()) {
								// get the next
								EntryRow nextRow = new EntryRow();
								nextRow.addEntry(itType3.next());
								rows.add(nextRow);
							}
							break;
						}
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// return the rows
		return rows;
	}

	/**
	 * Returns true when no usable entry was taken and nothing was added to dst; the callers here
	 * ignore the result.
	 */
	private boolean addRowFromIterators(boolean singlePane,
			ArrayList<EntryRow> dst, Iterator<Entry> itType1,
			Iterator<Entry> itType0) {
		EntryRow nextRow;
		// get next from which?
		// which iterator to use?
		Iterator<Entry> it = (itType1.hasNext() ? itType1 : itType0);

		// get the next
		nextRow = new EntryRow();
		// take up to four entries in single pane, else two
		for (int i = 0, n = singlePane ? 4 : 2; i < n; i++) {
			if (it.hasNext()) {
				// get the next
				Entry next = it.next();
				// only add usable content
				if (next.content != null
						&& next.content.existsInDatabase()) {
					nextRow.addEntry(next);
				}
				
				// The iterator is chosen again after each entry, so a row can start with type 1
				// and finish with type 0.
				it = (itType1.hasNext() ? itType1 : itType0);
			}
		}
		
		//
		// did we really get anything there. Don't add empty row
		//
		if (nextRow.entries == null || nextRow.entries.isEmpty()) {
			return true;
		}
		
		
		//
		// otherwise, add the next row
		//
		dst.add(nextRow);
		
		return false;
	}

	/**
	 * Bind the given item
	 */
	private View bindItem(View view, final Entry entry,
			int layoutType) {
		if (entry == null || entry.content == null) {
			return view;
		}

		//
		// 1. imageView
		//
		{
			ResizableImageView image = ((ResizableImageView) view
					.findViewById(ViewIds.image));

			if (layoutType == Entry.LAYOUT_HALF_WIDTH) {
				// set the aspect ratio
				image.setFixedRatioFromString(getString(StringResourceIds2.discover_small_pictures_fixed_ratio));
			} else {
				image.setFixedRatioFromString(getString(StringResourceIds2.wide_pictures_fixed_ratio));
			}

			final DrawableBuilder builder = DrawableBuilder
					.create(getContext());
			builder.withResource(DrawableIds.discover_placeholder);
			final Drawable placeholder = builder.build();

			// set the hosting views drawable
			image.setImageDrawable(placeholder);

			// the image
			ImageLoader loader = ImageLoader.intoUrl(image, entry.imageUrl);

			// placeholder image
			loader.setPlaceholder(placeholder);

			//
			// always perform the fade animation
			//
			loader.setNoFade(false);

			// load the url into the view
			loader.load();
		}

		//
		// 2. the info panel
		//
		{
			final TextView title = (TextView) view
					.findViewById(ViewIds.title);

			if (!TextUtils.isEmpty(entry.title)) {
				title.setText(entry.title);
			}else{
				// Without a title, the title background is removed so no empty bar is shown.
				ResourceUtils.setBackgroundSafe(title, null);
			}

			applyBottomColorBar(entry, view.findViewById(ViewIds.bottom_color_bar));
			
			boolean shouldDisplayFriends = false;
			int friendCount = 0;
			
			if(ApiUrl.friend_share.isEnabled()) {
    			// friends
    			friendCount = FriendsDatabase
    					.getInstance().countFavoriteFriends(
    							entry.content.getSerial());
    			shouldDisplayFriends = friendCount > 0;
			}
			
			bindFriendsCount(view, shouldDisplayFriends, friendCount);

			//
			// now check play now
			//
			final ImageView playNow = ((ImageView) view
					.findViewById(ViewIds.quick_play));

			// should display?
			if (entry.isPlayable()) {
				playNow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v1) {
						if (entry.content instanceof MediaEntity) {
							// A loading player is refreshed before the chooser opens.
							if (mediaPlayer.isLoading()) {
								mediaPlayer.refreshData();
							}
							((MediaEntity) entry.content)
									.showMediaChooser(getActivity());
						}
					}
				});
				playNow.setVisibility(View.VISIBLE);
			} else {
				playNow.setVisibility(View.GONE);
			}
			
			//
			 // number of events
			 //
			 
			View indexNbEventsLayout = view.findViewById(ViewIds.discover_index_nb_events_layout);
			// The badge only tells whether to show the count; the text shown comes from the
			// badge_text field of the event type.
			if (entry.content.getType().equals("event_type") && (!TextUtils.isEmpty(entry.badge))) {
			    indexNbEventsLayout.setVisibility(View.VISIBLE);
			    
			    TextView indexNbEvents = (TextView) indexNbEventsLayout.findViewById(ViewIds.discover_index_nb_events);
			    
			    String badgeText = ((EventType) entry.content).getRawField("badge_text");
			    if (badgeText != null) {
			        indexNbEvents.setText(badgeText);
			     } else {
			        indexNbEventsLayout.setVisibility(View.GONE);
			    }
			} else {
			    indexNbEventsLayout.setVisibility(View.GONE);
			}
		
		}

		//
		// 3. set the click listener
		//
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataObject data = entry.content;

				if (data instanceof PageBanner) {
					Nav content = getContent();

					String path = ((PageBanner) data).getLinkUrl();
					if (TextUtils.isEmpty(path)) {
						return;
					}

					// publish the path
					publish(new AnalyticsEvent(content.getPath(),
							"Click Through",
							path));

					// open the path
					UrlOpener.createForFragment(getActivity(), path).open();
					// we are done here
					return;
				}
				// Content that is not a page banner runs its own background task when clicked.
				data.queueBackgroundTask();
			}
		});

		// return view
		return view;
	}
	
	private void bindFriendsCount(final View view, boolean shouldDisplayFriends, final int friendCount) {
	    // Shows the friends block only when the count is positive, whatever the flag passed in.
	    if (friendCount <= 0) {
            shouldDisplayFriends = false;
        }else {
            setFriendsCount(view, friendCount);
        }
        setFriendsVisible(view, shouldDisplayFriends);
	}

	private void setFriendsCount(final View view, int count) {
		if (view == null) {
			return;
		}
		TextView txtFriendsCount = (TextView) view.findViewById(ViewIds.txt_friends_count);
		txtFriendsCount.setText(String.valueOf(count));
	}
	
	private void setFriendsVisible(final View view, boolean visible) {
		if (view == null) {
			return;
		}
		View friendsLayout = view.findViewById(ViewIds.vg_friend_count);
		
		if (visible) {
			friendsLayout.setVisibility(View.VISIBLE);
		} else {
			friendsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Apply the entry's color to the bottom color bar, or hide the bar.
	 */
	private void applyBottomColorBar(final Entry entry, View colorView) {
		Integer color = null;
		
		if (!TextUtils.isEmpty(entry.colorHex)) {
			color = ViewUtil.parseHexColor(entry.colorHex);
			if (color != null) {
				colorView.setBackgroundColor(color);
				colorView.setVisibility(View.VISIBLE);
			}
		}
		
		if (color == null) {
			colorView.setVisibility(View.GONE);
		}
	}


	@Override
	public void setDetailMode(SyncRole logic) {
	    super.setDetailMode(logic);
	    
	    // Without a view there is no adapter to fill, so the requery is left until the view is
	    // created.
	    if (getView() != null) {
	        // we requery the content if we have a view
	        DatabaseHelper db = DatabaseManager.getOpenDatabase();
            // load the rows
            loadEventsAsync(db);
	    }
	}

	//
	// Container Row
	//

	/**
	 * A single row in the list
	 * 
	 * 
	 */
	private class EntryRow {

		private ArrayList<Entry> entries;

		public EntryRow() {
			super();
		}

		/**
		 * Add the entry to the row
		 * 
		 * @param entry
		 */
		public void addEntry(Entry entry) {
			if (entries == null) {
				// A row holds at most four entries, so the list starts with room for four.
				entries = new ArrayList<Entry>(4);
			}
			entries.add(entry);
		}

	}

	/**
	 * the entry
	 * 
	 * 
	 */
	protected class Entry {
		// layout types stored in the database
		public static final int LAYOUT_AUTO = 0;
		public static final int LAYOUT_HALF_WIDTH = 1;
		public static final int LAYOUT_WIDE_RIGHT = 2;
		public static final int LAYOUT_FULL_WIDTH = 3;

		public DataObject content;
		public String title;
		public String imageUrl;
		public String actionName;
		public String actionValue;
		public int layoutType;
		public String badge;
		public String colorHex;

		public boolean isPlayable() {
			return content instanceof MediaEntity
					&& MediaEntity.buildDiscoverSql(actionName, actionValue);
		}

		private Entry(Cursor c) {
			this.content = DataObject.createByKind(c.getString(0), c.getInt(1));
			this.title = c.getString(2);
			this.imageUrl = c.getString(3);
			this.actionName = c.getString(4);
			this.actionValue = c.getString(5);
			this.layoutType = c.getInt(6);
			this.badge = c.getString(7);
			
			// Column 8 is read only when the event table has the left_image_url column; otherwise
			// colorHex stays null and the color bar is hidden.
			if(leftImageEnabled){
				this.colorHex = c.getString(8);
			}
		}
	}

	//
	// the adapter
	//
	private class DiscoverAdapter extends BaseAdapter {
		private List<EntryRow> rows = Collections.emptyList();

		public void setRows(List<EntryRow> update) {
			rows = update;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Every third position gets its own view type; getView still accepts any LinearLayout
			// as a recycled view.
			return position % 3 == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// the row
			EntryRow row = (EntryRow) getItem(position);

			//
			// The following code does the following if the current view is a
			// PageBanner:
			// -animation: fill the row with the image
			// -video: fill the row with a video view
			// -image: fill the row with the image loaded from the url
			//
			// For regular discover items:
			// inflate the discover layout
			LinearLayout ll = null;
			if (convertView == null || !(convertView instanceof LinearLayout)) {
				ll = new LinearLayout(getActivity());
				ll.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				ll = ((LinearLayout) convertView);
				// Recycled rows are emptied and their background cleared, so an earlier row's
				// color or children never carry over.
				ll.removeAllViews();
				
				View viewToRelease = ll;
				ResourceUtils.setBackgroundSafe(viewToRelease, null);
			}

			// padding
			if (position == 0) {
				ll.setPadding(sidePadding, sidePadding, sidePadding, 0);
			}else{
				ll.setPadding(sidePadding, 0, sidePadding, 0);
			}

			// A single full width entry is drawn as a banner; any other row gets one preview per
			// entry.
			final boolean adLayout = row.entries.size() == 1
					&& row.entries.get(0).layoutType == Entry.LAYOUT_FULL_WIDTH;

			if (adLayout) {
				if (row.entries.get(0).content instanceof PageBanner) {
				final PageBanner pageBanner = (PageBanner) row.entries.get(0).content;


				// For banners, the badge column holds a hex background color, not a count.
				if(!TextUtils.isEmpty(row.entries.get(0).badge)){
					Integer color = ViewUtil.parseHexColor(row.entries.get(0).badge);

					if(color != null){
						ll.setBackgroundColor(color);
					}
				}


				//
				// configure the ad to get animation/video/image
				//
				final String adType = pageBanner.getRawField("ad_type");
				final String imageUrl = pageBanner.getPictureBigUrl();
				
				if (!TextUtils.isEmpty(imageUrl)) {
				    // the ad is animated
				    if (TextUtils.equals(adType,
                            "discover_anim")) {
				        final ImageView image = new ImageView(
                                getContext());
                        image.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


                        final Drawable drawable = ResourceUtils
                                .getResourceDrawable(getContext(), imageUrl);
                        image.setImageDrawable(drawable);
                        ll.addView(image);
				    }
				    // the ad is a video
                    else if (TextUtils.equals(adType,
                            "discover_video")) {
                        addVideo(ll, imageUrl);
				    }
				    // the ad is a static image
                    else {
                        // only images from an http url are loaded here
                        if (imageUrl.startsWith("http")) {
                            final ImageView image = new ImageView(
                                    getContext());
                            image.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


                            final Drawable drawable = ResourceUtils.getResourceDrawable(
                                    getContext(), imageUrl);
                            image.setImageDrawable(drawable);
                            ImageLoader.intoUrl(image, imageUrl).load();

                            ll.addView(image);

                        }
                    }
                }

				ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final String linkUrl = pageBanner.getLinkUrl();

						// Links starting with "/" are handled as in-app navigation; a failure is
						// only logged and nothing is opened.
						if (linkUrl != null && linkUrl.startsWith("/")) {
							// special navigation
							try {
								ReplaceInfoUtil.dispatch(new Nav(linkUrl));
							} catch (Exception e) {
								LogUtils.logVerbose("Discover_Fragment",
										"Discover ad clicked"+e.getMessage());
							}
							return;
						}
						AppUtils.openUrl(getContext(),pageBanner.getLinkUrl());
					}

				});
				}
			} else {
				// add the preview items
				if (ll.getChildCount() == 0) {

					for (int i = 0; i < row.entries.size(); i++) {
						View view = getLayoutInflater()
								.inflate(LayoutIds.discover_preview, ll, false);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
								1f);

						// margins: start, top, end, bottom
						if (i == 0) {
							params.setMargins(0, 0, 0, listPadding);
						} else {
							params.setMargins(listPadding, 0, 0, listPadding);
						}

						ll.addView(view, params);
					}
				}
				
				// rows holding one entry in portrait, or two otherwise, use the wide layout
				int wideRowSize = getOrientation() == Configuration.ORIENTATION_PORTRAIT ? 1
				        : 2;
				int layoutType = Entry.LAYOUT_HALF_WIDTH;

				// Rows matching the wide size use the wide picture ratio; all other rows use the
				// small ratio.
				if (row.entries.size() == wideRowSize) {
					layoutType = Entry.LAYOUT_WIDE_RIGHT;
				}
				for (int i = 0; i < ll.getChildCount(); i++) {
					// the view
					View view = ll.getChildAt(i);
					final Entry rawEntry = row.entries.get(i);

					FavoriteView favorite = (FavoriteView) view
							.findViewById(ViewIds.favorite);
					// bind the components
					favorite.bind(rawEntry.content, "btn_discover_favorite",
							getActivity());
					
					if(!TextUtils.isEmpty(rawEntry.badge)){
						Integer color = ViewUtil.parseHexColor(rawEntry.badge);
						
						if(color != null){
							// The last entry with a valid badge color sets the color of the whole
							// row.
							ll.setBackgroundColor(color);
						}
					}

					bindItem(view, rawEntry, layoutType);
				}
			}

			return ll;
		}
		
		public void addVideo(LinearLayout ll, String url) {
		    AzimovVideoView videoView = new AzimovVideoView(getContext());
		    
		    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    videoView.setLayoutParams(param);
		    
            videoView.setVideo(url);
            ll.addView(videoView);
        }
	}
}
