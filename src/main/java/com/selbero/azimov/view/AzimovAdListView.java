/*
 * RelativeLayout that inflates a layout holding an ImageSwitcher for banner ads, a ListView and an
 * EmptyView. Callers set the adapter, headers, click listener and empty state through this view. A
 * BannerAdController built in init drives the switcher; resumeAds and pauseAds start and stop it,
 * and detaching stops it. onIndexChanged resizes a blank first header to the given height and
 * installs a scroll listener. That listener resumes the ad while the header region is visible and
 * pauses it when it scrolls away.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageSwitcher;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.BannerAdController;
import com.selbero.azimov.preferences.IndexListener;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.emptyview.EmptyView;

import java.lang.ref.WeakReference;

public class AzimovAdListView<T extends BaseAdapter> extends
        RelativeLayout implements IndexListener {

    /**
     * Kept so getAdapter returns the typed adapter passed to setAdapter.
     */
    protected T adapter;
    protected BannerAdController adController;
    private ListView listView;
    /**
     * Blank spacer added as the list's first header; its height is set only in onIndexChanged.
     */
    private View headerView;

    private ImageSwitcher switcher;
    private EmptyView emptyView;

    /**
     * Holds the controller weakly so the listener does not keep a detached view's controller
     * alive. The ad resumes while the header is shown and pauses when it hides.
     */
    private static class AdScrollListener extends HeaderFooterScrollListener {
        private final WeakReference<BannerAdController> adController;

        public AdScrollListener(BannerAdController adController, View ad, int topOffset) {
            super(ScrollPinMode.HEADER, ad, topOffset, null, 0);
            this.adController = new WeakReference<>(adController);
        }

        @Override
        public void onVisibilityChanged(ScrollPinMode location, boolean show) {
            super.onVisibilityChanged(location, show);

            BannerAdController controller = adController.get();
            // Only header visibility changes affect the ad. Once the controller has been
            // collected, events still reach the superclass but no longer touch the ad.
            if (location == ScrollPinMode.HEADER && controller != null) {
                if (show) {
                    controller.resume();
                } else {
                    controller.pause();
                }
            }
        }
    }

    public AzimovAdListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public AzimovAdListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AzimovAdListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * These lookups find views only after init has inflated the layout into this view, so
     * bindViews must run after the inflate.
     */
    private void bindViews(Context context) {
        switcher = (ImageSwitcher) findViewById(ViewIds.is_switcher);
        headerView = new View(context);
        listView = (ListView) findViewById(ViewIds.lv_list);
        emptyView = (EmptyView) findViewById(ViewIds.empty);
    }

    private void setupListView() {
        listView.setEmptyView(emptyView);
        listView.addHeaderView(headerView);
    }

    public T getAdapter() {
        return adapter;
    }

    /**
     * Returns 0 while no list is bound.
     */
    public int getFirstVisiblePosition() {
        if (listView != null)
            return listView.getFirstVisiblePosition();
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // adController is created in init, which every constructor calls, so it is set here.
        adController.stop();
        super.onDetachedFromWindow();
    }

    /**
     * The controller is created last because it needs the switcher that bindViews finds.
     */
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.layout_list_view_with_ad, this, true);

        bindViews(context);

        setupListView();

        adController = new BannerAdController("empty", switcher, this);
    }

    public void pauseAds() {
        adController.stop();
    }

    public void resumeAds() {
        adController.start();
    }

    public void removeHeader(View view) {
        listView.removeHeaderView(view);
    }

    public void addHeader(View view) {
        listView.addHeaderView(view);
    }

    public void addHeaderUnselectable(View view) {
        listView.addHeaderView(view, null, false);
    }

    public void setAdapter(T newAdapter){
        adapter = newAdapter;
        listView.setAdapter(adapter);
    }

    public void setAdTag(String adTag) {
        LogUtils.logVerbose("AzimovAdListView", "Tag: " + getTag());
        adController.loadBanners(adTag);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    public void setEmptyState(int state) {
        emptyView.setState(state);
    }

    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(ViewUtil.toVisibility(visible));
    }

    /**
     * This overload adds the view inside the current EmptyView; the EmptyView overload below
     * replaces it and registers the new one with the list.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView.addView(emptyView);
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
        listView.setEmptyView(this.emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The index is used as a pixel height. For example, 120 gives a 120-pixel spacer, 120 pixels
     * of top padding on the empty view, and a scroll offset of -120. Each call installs a new
     * scroll listener in place of the previous one. The work is posted to the header view's
     * message queue.
     */
    @Override
    public void onIndexChanged(int index) {
        headerView.post(() -> {
            headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, index));
            emptyView.setPadding(0, index, 0, 0);
            listView.setOnScrollListener(new AdScrollListener(adController, switcher, -index));
        });
    }

}
