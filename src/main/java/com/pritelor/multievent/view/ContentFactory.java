/*
 * Creates a RefreshableListPresenter from a Bundle of arguments.
 */
package com.pritelor.multievent.view;

import android.os.Bundle;

import com.pritelor.multievent.view.list.RefreshableListPresenter;

public interface ContentFactory {
    RefreshableListPresenter createFragment(Bundle arguments);
}
