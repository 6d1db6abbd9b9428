/*
 * Shows pending and completed feedback as two tabs of a ViewPager under a styled
 * PagerSlidingTabStrip, with an optional clickable banner. onCreateView inflates the layout and
 * caches the pager. onViewCreated then gives the pager an adapter built on the child fragment
 * manager, binds the tab strip to it, clears any callback set on the config store and sets up the
 * banner. Each page fragment comes from ProductBase.createSearchHandler and is told its tab
 * through a TabType argument stored under KEY_TAB_TYPE.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.TabStripStyler;
import com.astuetz.PagerSlidingTabStrip;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

/**
 * Feedback pager.
 */
public class FeedbackPagerFragment extends BaseNavigationFragment {

    /**
     * Assigned in onCreateView and used in onViewCreated, which relies on onCreateView having run
     * first.
     */
    private ViewPager viewPager;

    /**
     * Create the ViewPagerAdapter for this tabstrip.
     */
    public class FeedbackPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        /**
         * Receives the child fragment manager, so the page fragments are owned by this fragment
         * rather than by the activity.
         */
        public FeedbackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Set pager title strip titles.
         *
         * @param position
         * @return
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // check
            if (position == 0) {
                // Position 0 is pending and every other position is completed, matching the
                // argument that getItem writes for the same position.
                return SemanticStrings.getFeedbacksTabPending();
            } else {
                return SemanticStrings.getFeedbacksTabCompleted();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The page fragment reads its tab from this bundle; FeedbackListFragment.getTabType,
            // for example, falls back to PENDING when KEY_TAB_TYPE is missing.
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putSerializable(KEY_TAB_TYPE, TabType.PENDING);
            } else {
                bundle.putSerializable(KEY_TAB_TYPE, TabType.COMPLETED);
            }

            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position, so the arguments must be set here, before the fragment is returned.
            Fragment fragment = ProductBase.getInstance().createSearchHandler();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the 0 and non-zero branches in getPageTitle and
            // getItem.
            return 2;
        }
    }

    /**
     * Bundle key shared with the page fragments that read their TabType from their arguments.
     */
    public static final String KEY_TAB_TYPE = "FeedbackViewPager_Fragment.KEY_TAB_TYPE";

    public enum TabType {
        PENDING, COMPLETED;
    }

    /*-------------------------------------------------------------------------*
     * Pager Utils                                                             *
     *-------------------------------------------------------------------------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_tabstrip_pager, container, false);

        viewPager = (ViewPager) view.findViewById(ViewIds.view_pager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // view pager adapter
        FeedbackPagerAdapter pagerAdapter = new FeedbackPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // tabstrip view pager
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(ViewIds.tabs);
        TabStripStyler.styleTabStrip(tabStrip);
        // The tab strip reads its titles from the pager's adapter, so this call must come after
        // the adapter is set above.
        tabStrip.setViewPager(viewPager);
        // Stretches the two tabs to share the full width of the strip.
        tabStrip.setShouldExpand(true);

        // clear the callback if one is set
        if (ProductBase.getInstance().getConfigStore().hasCallback()) {
            // The cast gives the null argument the BooleanCallback parameter type.
            ProductBase.getInstance().getConfigStore().setCallback((BooleanCallback) null);
        }

        // look up banner
        setupBanner(view);
    }

    /**
     * Setup the banner.
     */
    private void setupBanner(View view) {
        // When the configured URL is empty, the banner keeps its layout visibility and gets no
        // click handler.
        ImageView banner = (ImageView) view.findViewById(ViewIds.iv_banner);

        // check for valid url
        String url = ConfigValues.evaluationBannerPictureUrl();

        // check
        if (!TextUtils.isEmpty(url)) {
            // show image view
            banner.setVisibility(View.VISIBLE);

            // set up image loader
            ImageUtil.ImageLoader.intoUrl(banner, url).load();

            // click handler
            banner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The link URL is read at click time, so it follows the current configuration
                    // rather than the value at setup.
                    AppUtils.UrlOpener.createWithContext(getActivity(), ConfigValues.evaluationBannerLinkUrl()).open();
                }
            });
        }
    }
}
