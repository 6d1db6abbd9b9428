/*
 * Horizontal strip of equally weighted text buttons, one per SortOption, that forwards taps to a
 * SortPresenter and shows which option is selected. setSorts rebuilds the buttons, or hides the
 * strip when the list is empty. Each button carries its SortOption as its tag, which onClick reads
 * to call the presenter and setSelected compares to mark the chosen button. A tap does not change
 * the highlight by itself; the highlight changes only when the presenter calls setSelected.
 */
package com.pritelor.multievent.view.sort;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.StyleIds;
import com.selbero.azimov.view.AzimovTextView;

import app.info.ProductBase;
import app.theme.MultiEventComponents;
import app.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class MEGSortView extends LinearLayout implements SortView, View.OnClickListener {

    private SortPresenter presenter;
    /**
     * Field initialisers run before the constructor bodies that call initView, so the button
     * colours are already available when edit-mode buttons are built.
     */
    private final ThemeResources sortConfig = ProductBase.getInstance().getComponent(MultiEventComponents.class).createThemeResources();

    public MEGSortView(Context context) {
        super(context);
        initView();
    }

    public MEGSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MEGSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public MEGSortView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);

        // In the layout editor there is no presenter, so three sample options are shown for the
        // preview.
        if (isInEditMode()) {

            List<SortOption> options = new ArrayList<>();
            options.add(new SortOption(0, "Date"));
            options.add(new SortOption(1, "Distance"));
            options.add(new SortOption(2, "Alphabetical"));
            setSorts(options);
        }

    }

    private void addSortButtons(List<SortOption> options) {
        removeAllViews();
        // Giving every button a weight of 1 shares the row's extra width equally among them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);

        for (SortOption option : options) {
            TextView sortButton = createSortButton(option);
            sortButton.setOnClickListener(this);
            addView(sortButton, params);
        }

        requestLayout();
    }

    private TextView createSortButton(SortOption sort) {

        Context context = getContext();
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, StyleIds.meg_sort_button);
        AzimovTextView button = new AzimovTextView(wrapper, null, 0);

        button.setBackground(sortConfig.getSortButtonBackground(context));
        button.setTag(sort);
        button.setText(sort.getLabel());
        // The selected state set comes first because the first matching set wins; the empty set is
        // the fallback for every other state.
        button.setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_selected
                },
                new int[]{}
        }, new int[]{
                sortConfig.getSortButtonSelectedColor(context),
                sortConfig.getSortButtonNormalColor(context)
        }));
        button.setTypeface(null, sortConfig.getSortButtonTextStyle(context));
        button.setSelected(false);

        return button;
    }

    private void updateSelection(SortOption currentSort) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            TextView view = (TextView) getChildAt(i);
            // Buttons are matched by SortOption equality, so both type and label must agree for a
            // button to be selected.
            view.setSelected(currentSort.equals(view.getTag()));
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        // Clicks that arrive before a presenter is set, or on views without a SortOption tag, are
        // ignored.
        if (presenter != null && tag instanceof SortOption)
            presenter.selectSort((SortOption) tag);
    }

    @Override
    public void setPresenter(SortPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Overloads View.setSelected(boolean) with a SortOption and changes only the child buttons'
     * selected state.
     */
    @Override
    public void setSelected(SortOption option) {
        updateSelection(option);
    }

    @Override
    public void setSorts(List<SortOption> sortOptions) {
        if (sortOptions.isEmpty()) {
            setVisibility(GONE);
            removeAllViews();
        } else {
            setVisibility(VISIBLE);
            addSortButtons(sortOptions);
        }
    }

}
