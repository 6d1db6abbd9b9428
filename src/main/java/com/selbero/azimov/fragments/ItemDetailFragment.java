/*
 * Shows an item screen whose background comes from the navigation content's interstitial image and
 * which can forward to the item's redirect target.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.ReplaceInfoUtil;

public class ItemDetailFragment extends BaseNavigationFragment {

    protected Nav currentItem;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentItem = getContent();
        if (currentItem != null) {
            view.setBackgroundDrawable(ThemeManager.getDrawable(currentItem.getInterstitialBgUrl(), true));
        }
    }


    protected void submitItem() {
        // Needs onViewCreated to have found content, since currentItem stays null otherwise.
        ReplaceInfoUtil.dispatch(new Nav(currentItem.getRedirect()));
    }


    @Override
    protected boolean shouldSubscribeEvents() {
        return false;
    }
}
