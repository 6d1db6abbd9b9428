/*
 * Contract the sort presenter uses to give a view its options, itself and the highlighted option.
 */
package com.pritelor.multievent.view.sort;

import mvp.MvpView;

import java.util.List;

public interface SortView extends MvpView {
    void setSorts(List<SortOption> sortOptions);

    void setPresenter(SortPresenter presenter);

    void setSelected(SortOption mStartSort);

}
