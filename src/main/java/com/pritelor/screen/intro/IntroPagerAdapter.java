/*
 * Feeds intro pages to a ViewPager: each position gets a fresh IntroPageFragment for that Intro,
 * and the pager has no pages until setIntros is called.
 */
package com.pritelor.screen.intro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selbero.azimov.model.Intro;

import java.util.List;

public class IntroPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private List<Intro> intros;

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return intros != null ? intros.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return (intros != null) ? IntroPageFragment.newInstance(intros.get(position)) : null;
    }

    /**
     * Returns null past the end; the pager fragment treats that as the end of the intro.
     */
    public Intro getIntroAt(int position) {
        return (intros != null && position < intros.size()) ?
                intros.get(position) : null;
    }

    public void setIntros(List<Intro> intros) {
        this.intros = intros;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged discards and rebuilds
        // every page.
        return -2;
    }
}
