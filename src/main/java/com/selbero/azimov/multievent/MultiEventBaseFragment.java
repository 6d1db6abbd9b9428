/*
 * Base for multi-event picker fragments that build their list from a MergeAdapter. buildLayout
 * first adds an empty container that later receives an ad banner flipper, loaded asynchronously by
 * app code. Subclasses turn event cursors into Sections, header rows and rows of tiles, on a
 * two-thread executor through SectionLoader. The results are posted back through the fragment's
 * Handler, and SectionAdapter draws each section into a horizontal LinearLayout. The executor is
 * shut down in onStop and recreated in onStart, so loading work may only be submitted while the
 * fragment is started.
 */
package com.selbero.azimov.multievent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.AbsMultiEventPicker;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.MultiEventCatalogParser;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AdBannerFlipper;
import com.selbero.azimov.view.AzimovTextView;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MultiEventBaseFragment extends AbsMultiEventPicker {

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment. SectionLoader results are delivered there.
     */
    protected Handler handler;
    protected ExecutorService executor;
    /**
     * Cached tile style; read it only through getLayoutConfig.
     */
    private MultiEventTileStyle mConfig;

    public MultiEventBaseFragment() {
        executor = Executors.newFixedThreadPool(2);
        handler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The executor is shut down in onStop, so it is recreated here when the fragment comes back;
        // submitting to a shut-down executor would throw RejectedExecutionException.
        if (executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Already queued loaders still run after shutdown, but any new execute call fails until onStart
        // recreates the pool.
        executor.shutdown();
    }

    /**
     * The banner container goes into the merge adapter before anything a subclass adds after
     * calling super, so banners sit at the top of the list. loadSections fills it later.
     */
    protected void buildLayout(Context context, MergeAdapter target) {
        // this will contain the ad banner
        RelativeLayout layout = new RelativeLayout(getActivity());

        target.addView(layout);

        // get section
        loadSections(context, layout);
    }

    @Override
    protected void trackScreenView() {
        super.trackScreenView();
        // Applies the tile style's background to the list each time a screen view is tracked.
        ResourceUtils.setBackgroundSafe(getListView(), getLayoutConfig().getBackground());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created once the activity exists, because the handler needs it to show dialogs and start
        // activities. Subclasses pass this itemListener into their SectionLoaders.
        itemListener = new EventClickHandler(getActivity());
    }

    protected MultiEventTileStyle getLayoutConfig() {
        // Built lazily because getContext() is only usable once the fragment is attached; later calls reuse
        // the same style.
        if (mConfig == null) {
            mConfig = new MultiEventTileStyle(getContext());
        }

        return mConfig;
    }

    /**
     * The column count depends on whether the device has a large screen.
     */
    protected int getColumns() {
        return getLayoutConfig().getColumns(AppUtils.isLargeScreen());
    }

    protected int getOrientation() {
        // Falls back to portrait when the fragment has no activity.
        return getActivity() != null
                ? getActivity().getResources().getConfiguration().orientation
                : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * For example, a 1080-pixel-wide screen with padding 16 gives 1080 - 32 = 1048, and landscape
     * halves that to 524, using integer division.
     */
    protected int getItemWidth() {
        int width = AppUtils.getScreenSize(getContext()).first;

        width -= getLayoutConfig().getPadding() * 2;

        // halve the width in landscape
        width /= (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;

        return width;
    }

    @Override
    public void buildEventList(Context context, MergeAdapter target) {
        buildLayout(context, target);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // remove divider
        getListView().setDivider(getResources().getDrawable(DrawableIds.transparent));

        // Starts in the loading state until a subclass reports success or failure.
        state = PickerState.LOADING;
        updateStatusIndicator();
    }

    @Override
    public void loadCachedEvents(Context context, String json) {
        // parse json
        MultiEventCatalogParser.parseCatalogFeed(context, json);
    }

    /**
     * An empty banner result leaves the container as it is, with no views.
     */
    private void loadSections(final Context context, final RelativeLayout layout) {
        // prepare section provider
        BannerLoader provider = new BannerLoader(context);
        provider.loadBanners(AppStorage.getAppCode(context), new BannerLoader.BannerCallback() {
            @Override
            public void onBannersLoaded(BannerLoader.BannerConfig result) {
                // The slide duration and the animation time arrive in seconds and go on in milliseconds.
                showSections(layout, result.getBanners(), (long) (result.getDurationSec() * 1000), (long) (result.getAnimationSec() * 1000));
            }

            @Override
            public void onBannersEmpty() { }
        });
    }

    /**
     * Here start carries the slide duration and end the animation time, both in milliseconds.
     */
    private void showSections(final RelativeLayout layout, final List<BannerSource> banners, final long start, final long end) {
        // Skipped when isDetached() is true or there is no activity, so no views are built for a fragment in that state.
        final Activity activity = getActivity();
        if (!isDetached() && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears any earlier flipper first, so reloading banners does not stack them.
                    // An empty list leaves the container empty.
                    layout.removeAllViews();
                    if (banners.size() <= 0) { return; }
                    AdBannerFlipper flipper = new AdBannerFlipper(MultiEventBaseFragment.this, banners, start, end);
                    RelativeLayout.LayoutParams params;
                    if (AppUtils.isLandscape()) {
                        Pair<Integer, Integer> size = AppUtils.getScreenSize(getContext());
                        // In landscape the flipper gets a fixed fraction of the screen; for
                        // example, 1920 x 1080 gives 1280 x 432. Portrait wraps its content.
                        params = new RelativeLayout.LayoutParams((int) (size.first / 1.5), (int) (size.second / 2.5));
                    } else {
                        params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                                );
                    }
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    layout.addView(flipper, params);
                }
            });
        }
    }

    public interface Section {

        /**
         * Inflate a view for a section into the passed layout
         *
         * @param columns the number of columns to aim for
         * @param width the width for all items
         * @param layout an empty layout to fill
         */
        void bindView(int columns, int width, LinearLayout layout, Context context);

    }

    /**
     * Every bind builds a fresh style and inflates a new header view, so style changes apply on
     * the next bind.
     */
    public static class HeaderSection implements Section {

        private final String title;

        public HeaderSection(String title) {
            this.title = title;
        }

        @Override
        public void bindView(int columns, int width, LinearLayout layout, Context context) {
            MultiEventTileStyle config = new MultiEventTileStyle(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(LayoutIds.multi_event_section_header, null);
            AzimovTextView textView = (AzimovTextView) v.findViewById(ViewIds.section_title);
            // toUpperCase uses the default locale.
            String text = config.isSectionHeaderUppercase() ? title.toUpperCase() : title;
            textView.setText(text);
            textView.setTextColor(config.getSectionHeaderTitleColor());
            textView.setTextSize(config.getSectionHeaderTitleFont());
            textView.setGravity(config.getSectionHeaderAlignment());
            int padding = config.getPadding();
            textView.setPadding(padding ,
                    textView.getPaddingTop(),
                    padding,
                    textView.getPaddingBottom());
            textView.setShadowLayer(config.getSectionHeaderShadowRadius(),
                    config.getSectionHeaderShadowOffset(),
                    config.getSectionHeaderShadowOffset(),
                    config.getSectionHeaderShadowColor());


            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            v.setMinimumHeight(config.getSectionHeaderHeight());
            layout.addView(v, params);
            layout.setVisibility(View.VISIBLE);
            // This background stays on the shared row layout; SectionAdapter resets it to 0 when
            // it reuses the layout.
            ResourceUtils.setBackgroundSafe(layout, config.getSectionHeaderBackground());
            layout.setClickable(false);
        }
    }

    /**
     * Holds up to size events for one horizontal row. Rows with fewer events are padded with blank
     * spacers so tiles keep the same width.
     */
    public static class RowSection implements Section {

        private final List<Event> rows;
        private final int size;
        private final EventClickListener listener;

        public void addRow(Event event) {
            rows.add(event);
        }

        private RowSection(int size, EventClickListener listener) {
            rows = new ArrayList<>();
            this.size = size;
            this.listener = listener;
        }

        public boolean isFull() { return rows.size() >= size; }

        @Override
        public void bindView(int columns, int width, LinearLayout layout, Context context) {
            // add the items
            for (Event e : rows) {
                // addView gives the tile layout params if it has none, so the copy below starts
                // from the tile's actual params. The copy then gets weight 1.
                PidTileView tileView = new PidTileView(context, e, columns, width, listener);
                layout.addView(tileView);
                tileView.bind();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileView.getLayoutParams());
                params.weight = 1;
                tileView.setLayoutParams(params);
            }

            // For example, size 2 with one event adds one spacer of weight 1, so the single tile
            // takes half the row.
            if (!isFull()) {
                // fill the rest with views
                for (int i = 0; i < (size - rows.size()); i++) {
                    View v = new View(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.weight = 1;
                    v.setLayoutParams(params);
                    layout.addView(v);
                }
            }
        }
    }

    /**
     * Runs on the executor and reads the whole cursor into sections. It posts either
     * onSectionsLoaded or onLoadFailed to the handler, tagged with position so the receiver knows
     * which load finished.
     */
    protected static class SectionLoader implements Runnable {

        private final int position;
        private final String header;
        private final Cursor cursor;
        private final int columns;
        private final Handler handler;
        private final Callback callback;
        private final EventClickListener eventListener;

        public SectionLoader(int pos, Cursor cursor, int columns, Handler handler, Callback callback, EventClickListener eventListener) {
            this(pos, null, cursor, columns, handler, callback, eventListener);
        }

        public SectionLoader(int pos, String header, Cursor cursor, int columns, Handler handler, Callback callback, EventClickListener eventListener) {
            this.position = pos;
            this.header = header;
            this.cursor = cursor;
            this.columns = columns;
            this.handler = handler;
            this.callback = callback;
            this.eventListener = eventListener;
        }

        @Override
        public void run() {
            final List<Section> sections = new ArrayList<>();

            if (cursor != null) {
                // A header is added only when the cursor has rows and a non-empty header text.
                if (cursor.getCount() > 0 && header != null && !header.isEmpty()) {
                    // add a header content
                    sections.add(new HeaderSection(header));
                }

                // A columns value of 2 gives two events per row; any other value gives one.
                int numPerRow = (columns == 2) ? 2 : 1;

                // add the main content
                RowSection daySection = new RowSection(numPerRow, eventListener);

                // For example, three events at two per row make [e1, e2] when the row fills and
                // [e3] on the last cursor row. An empty cursor yields no rows and still reports
                // success.
                while (cursor.moveToNext()) {
                    Event e = new Event(cursor);
                    daySection.addRow(e);

                    if (daySection.isFull() | cursor.isLast()) {
                        sections.add(daySection);
                        daySection = new RowSection(numPerRow, eventListener);
                    }
                }
                // callback with sections
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSectionsLoaded(position, sections);
                    }
                });

                // Closed after the sections are fully built; they hold Event objects, not the
                // cursor.
                cursor.close();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadFailed(position);
                    }
                });
            }
        }

        interface Callback {
            void onSectionsLoaded(int position, List<Section> sections);
            void onLoadFailed(int position);
        }

    }

    /**
     * One list item per Section. The adapter does not know section types; each section draws
     * itself into the given layout.
     */
    protected static class SectionAdapter extends BaseAdapter {

        private Context context;
        private List<Section> sections;
        private int columns;
        private int itemWidth;

        protected SectionAdapter(Context context, List<Section> sections, int columns, int itemWidth) {
            this.context = context;
            this.sections = sections;
            this.columns = columns;
            this.itemWidth = itemWidth;
        }

        /**
         * Invalidates rather than just notifying a change, so the list drops its current item
         * views and redraws from the new list.
         */
        public void setSections(List<Section> sections) {
            this.sections = sections;
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return sections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Section s = sections.get(position);
            LinearLayout layout;

            // create the linear layout manually
            if (convertView != null && convertView instanceof LinearLayout) {
                layout = ((LinearLayout) convertView);
                layout.removeAllViews();
                layout.setBackgroundResource(0);
            } else {
                layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }

            s.bindView(columns, itemWidth, layout, context);

            return layout;
        }
    }
}
