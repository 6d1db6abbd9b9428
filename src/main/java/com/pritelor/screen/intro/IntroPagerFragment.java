/*
 * Hosts the intro pager: a ViewPager of intro pages with a dot indicator, a skip-all link, and a
 * bottom-bar negative action shown as text or as an arrow. IntroPresenter owns the list and the
 * position. The fragment asks it to load after wiring the adapter, and the presenter answers
 * through showIntros and showPage. Each page change stores the new position in the presenter, then
 * refreshes the indicator, action views and skip link for that position. Config flags decide
 * whether the skip-all and bottom-bar actions get click handlers at all.
 */
package com.pritelor.screen.intro;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.config.ConfigValues;

import com.pritelor.core.fragment.PresenterFragment;
import com.pritelor.core.view.DotIndicatorView;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;

import java.io.Serializable;
import java.util.List;

/**
 * Pager fragment for intros
 */

public class IntroPagerFragment extends PresenterFragment implements IntroPagerView {

    private IntroPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private DotIndicatorView dotIndicator;
    private TextView skipView, negativeActionView;
    private ImageView arrowView;

    /**
     * The position is stored first so that presenter calls made during the refresh, such as
     * isCurrentLast, see the new page.
     */
    private void onPageChanged(int position) {
        ((IntroPresenter) getPresenter()).setPosition(position);
        showPage(position);
    }

    /**
     * Update the action views
     *
     * @param position current page position
     */
    private void updateActionViews(int position) {
        Intro intro = pagerAdapter.getIntroAt(position);
        if (intro != null) {
            String negativeActionTitle = intro.getActionSkip();
            // True only when the intro is not plain, not mandatory, and the bottom-bar negative
            // action is enabled in config.
            boolean showNegativeActions = !(intro.getIntroType() == Intro.IntroType.PLAIN ||
                    !ConfigValues.introEnableBottomBarNegativeButton() ||
                    intro.isMandatory());
            if (showNegativeActions) {
                // A non-empty skip text is shown as a text action; otherwise the arrow stands in
                // for it.
                if (!TextUtils.isEmpty(negativeActionTitle) &&
                        Intro.IntroType.PLAIN != intro.getIntroType()) {
                    arrowView.setVisibility(View.GONE);
                    negativeActionView.setVisibility(View.VISIBLE);
                    negativeActionView.setText(negativeActionTitle);
                } else {
                    arrowView.setVisibility(View.VISIBLE);
                    negativeActionView.setVisibility(View.GONE);
                }
            } else {
                hideActionViews();
            }
        } else {
            // No intro at this position, such as a position past the end, ends the intro.
            finishIntro();
        }
    }

    /**
     * Update the skip view visibility
     *
     * @param position page position
     */
    private void updateSkipVisibility(int position) {
        boolean skipVisibility = false;

        IntroPresenter presenter = (IntroPresenter) getPresenter();
        // Skip is shown only when the current intro is not mandatory and this is not the last
        // page; with three non-mandatory intros it shows at positions 0 and 1 and hides at 2.
        if (!presenter.isCurrentLast()) {
            skipVisibility = position != presenter.getLastIndex();
        }

        if (skipVisibility) {
            showSkip();
        } else {
            hideSkip();
        }
    }

    private void hideActionViews() {
        // INVISIBLE keeps the arrow's space in the layout, while the text action is removed from
        // it.
        arrowView.setVisibility(View.INVISIBLE);
        negativeActionView.setVisibility(View.GONE);
    }

    private void hideSkip() {
        skipView.setVisibility(View.INVISIBLE);
    }

    private void loadIntros() {
        ((IntroPresenter) getPresenter()).loadIntros();
    }

    private void showSkip() {
        // Even when allowed here, skip appears only if skip-all is enabled in config, which
        // matches the listener set in onActivityCreated.
        if (ConfigValues.introEnableSkipAll()) {
            skipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((IntroPresenter) getPresenter()).restoreState(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void showPage(int position) {
        dotIndicator.setCurrentItem(position);
        updateActionViews(position);
        updateSkipVisibility(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((IntroPresenter) getPresenter()).saveState(outState);
    }

    @Override
    public boolean isActive() {
        // True while the current visible intro is mandatory.
        return ((IntroPresenter) getPresenter()).isCurrentLast();
    }

    @Override
    protected IntroPagerView createView() {
        return this;
    }

    @Override
    public void finishIntro() {
        Activity activity = getActivity();
        if (activity instanceof LoaderIntroActivity) {
            // Only a LoaderIntroActivity host is finished, with the same result code it sets on
            // back; under any other host this does nothing.
            activity.setResult(342);
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bind the view
        View view = getView();
        ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(getContext());
        builder.withResource(ColorResources.intro_bg);

        // The background comes from the themed intro_bg resource.
        ResourceUtils.setBackgroundSafe(view, builder.build());

        if (ConfigValues.introEnableSkipAll()) {
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IntroPresenter) getPresenter()).skipAll();
                }
            });
        }

        if (ConfigValues.introEnableBottomBarNegativeButton()) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((IntroPresenter) getPresenter()).skipCurrent();
                }
            };
            // The text and the arrow share one listener, and both skip the current intro.
            negativeActionView.setOnClickListener(listener);
            arrowView.setOnClickListener(listener);
        } else {
            hideActionViews();
        }

        pagerAdapter = new IntroPagerAdapter(getParentFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        dotIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onPageChanged(position);
            }
        });

        // Loading starts last, after the adapter exists, because the presenter replies through
        // showIntros, which uses the adapter.
        loadIntros();
    }

    @Override
    protected IntroPresenter createPresenter() {
        Bundle arguments = requireArguments();
        // A missing or non-PageType argument leaves pageType null, and the presenter then loads an
        // empty list.
        Serializable serializable = arguments.getSerializable("ARG_PAGE");
        Intro.PageType pageType = null;
        if (serializable instanceof Intro.PageType) {
            pageType = (Intro.PageType) serializable;
        }
        return new IntroPresenter(pageType);
    }

    public static IntroPagerFragment newInstance(Intro.PageType pageType) {
        Bundle args = new Bundle();
        args.putSerializable("ARG_PAGE", pageType);

        IntroPagerFragment fragment = new IntroPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_intro_pager, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        skipView = view.findViewById(ViewIds.tv_skip);
        negativeActionView = view.findViewById(ViewIds.tv_negative_action);
        arrowView = view.findViewById(ViewIds.iv_intro_arrow);
        dotIndicator = view.findViewById(ViewIds.div_indicator);
        viewPager = view.findViewById(ViewIds.pager);
    }

    @Override
    public void showIntros(List<Intro> intros) {
        pagerAdapter.setIntros(intros);
        // Shows the presenter's position, which getPosition clamps to the new list's last index.
        showPage(((IntroPresenter) getPresenter()).getPosition());
    }

    @Override
    protected boolean shouldSubscribeEvents() {
        // No bus subscription here; the presenter registers itself when a view is attached.
        return false;
    }

}
