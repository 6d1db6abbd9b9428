package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.selbero.azimov.AnimationIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.BannerSource;
import com.selbero.azimov.model.PageBanner;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.AdBannerFlipper;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.config.ConfigValues;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.ArrayList;

/**
 * Class which will use an ad list in it's base implementation, with a banner above the list
 */
public abstract class AdListFragment extends BaseNavigationFragment2 {

    /**
     * List adapter
     */
    protected MergeAdapter listAdapter;

    /**
     * EmptyView in the XML
     */
    private EmptyView emptyView;

    // the listviewcontainer
    private View listContainer;

    // ad banner
    private AdBannerFlipper bannerView;
    private FrameLayout bannerContainer;
    private View headerSpacer;

    private void loadBanners() {

        // No flipper, spacer or scroll listener is installed when the page has no banners, so
        // bannerView stays null.
        ArrayList<BannerSource> banners = PageBanner.getBannersForPage2(getContext(), this);

        // only load when there are banners
        if (banners.size() > 0) {
            // The duration is configured in seconds and converted here to milliseconds, for
            // example 5.0 becomes 5000.
            bannerView = new AdBannerFlipper(this, banners, (int) (ConfigValues.whatsonBannerDurationSec() * 1000.0), new AdBannerFlipper.OnBannerShownListener() {
                @Override
                public void onBannerShown(View banner) {
                    updateHeaderHeight();
                }
            });


            // add a view at the top which later on we update the height to match the change
            if (headerSpacer == null) {
                headerSpacer = new View(getActivity());
                getListView().addHeaderView(headerSpacer);
            }

            // update the header height when the banner size changes
            bannerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // Re-measures only when the size actually changes, because position-only
                    // layout changes do not affect the spacer.
                    if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
                        updateHeaderHeight();
                    }
                }
            });

            bannerView.setVisibility(View.VISIBLE);
            bannerContainer.addView(bannerView);
            bannerContainer.setVisibility(View.VISIBLE);

            // slide out animation for the ad
            final Animation anim = AnimationUtils.loadAnimation(getContext(), AnimationIds.ad_slide_out_top);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // keep it hidden after sliding out
                    bannerContainer.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // slide the banner in and out while scrolling
            getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                boolean bannerShown = true;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // lastScrollY holds the previous first visible position, not pixels. Any move
                    // by a whole row toggles the banner.
                    double delta = firstVisibleItem - lastScrollY;
                    if (delta < 0) {
                        // scrolling back towards the top
                        if (!bannerShown) {
                            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimationIds.ad_slide_in_top);
                            bannerContainer.startAnimation(anim);
                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerView.startTimer();
                            bannerShown = true;
                        }
                    } else if (delta > 0) {
                        // scrolling further down
                        if (bannerShown) {
                            bannerShown = false;
                            // The slide-out animation is loaded once and reused. Its end listener
                            // hides the container.
                            bannerContainer.startAnimation(anim);
                            bannerView.stopTimer();
                        }
                    }
                    lastScrollY = firstVisibleItem;
                }
            });


        }

    }

    @Override
    public void onDestroyView() {
        // remove the array adapter from the listview
        getListView().setAdapter(null);

        super.onDestroyView();
        headerSpacer = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(bannerView != null) {
            bannerView.startTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(bannerView != null) {
            bannerView.stopTimer();
        }
    }

    @Override
    protected void setupContent() {
        // The adapter is created first, and loadBanners runs before setAdapter so that the header
        // view exists when the adapter is attached.
        listAdapter = new MergeAdapter();
        loadBanners();
        getListView().setAdapter(listAdapter);
    }

    /**
     * Click handler for the login button
     */
    protected View.OnClickListener getAdClickListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendeeApi.getInstance().checkLogin(getActivity(), (AttendeeApi.LoginListener) null);
            }
        };
    }

    /**
     * Show the list when there is content, otherwise the empty view
     */
    public void showList(boolean hasContent) {
        if (emptyView != null && listContainer != null) {
            if (!hasContent) {
                listContainer.setVisibility(View.GONE);
                // State 1 is used when the list has no content. setEmptyViewVisible uses state 0
                // instead.
                emptyView.setState(1);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected String getLoginText() {
        return getString(StringResourceIds2.login);
    }

    /**
     * The list sits in this screen's own layout, so "not shown yet" is the empty view's loading
     * state rather than the list fragment's progress view.
     */
    @Override
    public void setListShown(boolean shown) {
        showList(shown);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        showList(shown);
    }

    public void setContentVisible(boolean hasContent) {
        showList(hasContent);
    }

    public Drawable getEmptyIcon() {

        ThemeManager.DrawableBuilder db = ThemeManager.DrawableBuilder.create(getContext());
        db.withResource(DrawableIds.megaphone);

        return db.build();

    }

    /**
     * Hide the empty view when there is content, otherwise show it in its first state
     */
    protected void setEmptyViewVisible(boolean hasContent) {
        if (emptyView != null) {
            if (hasContent) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setState(0);
                emptyView.setVisibility(View.VISIBLE);
            }

        }
    }

    public String getEmptySubtitle() {
        return getString(StringResourceIds2.tba_subtitle);
    }

    public String getEmptyTitle() {
        return getString(StringResourceIds2.tba_title);
    }

    /**
     * Return the empty view
     */
    public EmptyView getEmptyView() {
        return emptyView;
    }


    protected void hideEmpty() {
        setEmptyViewVisible(true);
    }

    private double lastScrollY;

    /**
     * Update the header height based on the banner visible
     */
    protected void updateHeaderHeight() {
        if (bannerView == null) {
            return;
        }

        // post so the banner has applied its layout before it is measured
        Runnable appliccation = new Runnable() {
            @Override
            public void run() {
                if (headerSpacer == null) {
                    return;
                }
                int bannerHeight = bannerView.getHeight();
                if (bannerHeight > 0) {
                    headerSpacer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
                }
            }
        };
        bannerView.post(appliccation);

    }

    /**
     * Setup the empty view into the fragment
     */
    protected void setupEmptyView(View v) {

        // emptyView is null when the layout has no empty_view, and then the whole setup is
        // skipped.
        if (emptyView != null) {
            // disable the empty view until it's needed
            emptyView.setVisibility(View.GONE);

            // setup builder for the empty view
            EmptyView.Builder builder = EmptyView.Builder.of(emptyView);
            builder.setTitle(getEmptyTitle());
            builder.setSubtitle(getEmptySubtitle());
            builder.setImage(getEmptyIcon());
            if (shouldShowLogin()) {
                builder.setButton(getAdClickListener(), getLoginText());
            }

            // build it
            builder.build();
        }
    }

    /**
     * Override to display the login button in the empty view
     */
    protected boolean shouldShowLogin() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_list_with_ad_banners, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bannerContainer = (FrameLayout) view.findViewById(ViewIds.banner_ad);
        emptyView = (EmptyView) view.findViewById(ViewIds.empty_view);
        listContainer = view.findViewById(android.R.id.list);
        setupEmptyView(view);
    }


    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
        // A null cursor counts as empty. Note that passing true here hides the empty view, because
        // the argument means "has content".
        setEmptyViewVisible(cursor != null && cursor.getCount() > 0);
    }

}
