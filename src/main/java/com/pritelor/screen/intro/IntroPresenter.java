/*
 * Keeps the intro list and the current page for the pager view. loadIntros fetches the intros for
 * the page type on a background pool and keeps the enabled ones up to and including the first
 * mandatory intro. Skips, login events and skip-all then move the position or close the intro
 * through the view. The presenter is registered on the event bus only while a view is attached,
 * and view updates are dropped when no view is attached.
 */
package com.pritelor.screen.intro;

import android.os.AsyncTask;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import app.info.ProductBase;
import app.presenter.WeakViewPresenter;
import app.core.analytics.events.AnalyticsEvent;

import com.selbero.azimov.model.Intro;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.ThreadPools;

import java.util.ArrayList;
import java.util.List;

class IntroPresenter extends WeakViewPresenter<IntroPagerView> {

    private List<Intro> allIntros = new ArrayList<>();
    private List<Intro> visibleIntros = new ArrayList<>();
    private int position = 0;
    private final Intro.PageType pageType;

    IntroPresenter(Intro.PageType pageType) {
        this.pageType = pageType;
    }

    int getLastIndex() {
        // Size minus one, so -1 for an empty list.
        return visibleIntros != null ? visibleIntros.size() - 1 : 0;
    }

    /**
     * Despite its name, this is true when the current visible intro is mandatory; the pager uses
     * it to hide skip and to report itself active.
     */
    boolean isCurrentLast() {
        if (visibleIntros.isEmpty()) {
            return false;
        }

        Intro current = visibleIntros.get(getPosition());
        return current.isMandatory();
    }

    void loadIntros() {
        final AsyncTask<Intro.PageType, Void, List<Intro>> introTask = new AsyncTask<Intro.PageType, Void, List<Intro>>() {
            @Override
            protected List<Intro> doInBackground(Intro.PageType... params) {
                Intro.PageType pageType = params[0];
                List<Intro> intros = new ArrayList<>();
                if (pageType != null) {
                    // A null page type yields an empty list without loading.
                    intros = Intro.loadForPage(pageType);
                }
                return intros;
            }

            @Override
            protected void onPostExecute(List<Intro> intros) {
                super.onPostExecute(intros);
                IntroPagerView view = getView();
                if (view != null) {
                    // Results are dropped if the view was detached while loading.
                    allIntros = intros;
                    visibleIntros = filterEnabled(allIntros);
                    view.showIntros(visibleIntros);
                }
            }
        };
        introTask.executeOnExecutor(ThreadPools.getDefaultPool().getExecutor(), pageType);
    }

    void skipAll() {
        IntroPagerView view = getView();
        if (view == null) {
            return;
        }

        if (visibleIntros != null) {
            // Shows the last visible page and tracks the skip; no intro is marked shown.
            view.showPage(getLastIndex());
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("/intro", "Skip All", null));
        }
    }

    void skipCurrent() {
        if (visibleIntros != null) {
            // The skip event carries the current intro's action text; updateIntros then moves past
            // that intro within the same list.
            Intro currentIntro = visibleIntros.get(getPosition());
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("/intro", "Skip", currentIntro.getActionText()));
        }
        updateIntros(visibleIntros);
    }

    @Subscribe
    public void onNextIntroPage(LoginStateEvent event) {
        IntroPagerView view = getView();
        if (view != null) {
            // A refresh skips the current intro; otherwise the full list is filtered again, since
            // enabled types may have changed, and the page advances within the new list.
            if (event.refresh) {
                skipCurrent();
            } else {
                List<Intro> intros = filterEnabled(allIntros);
                view.showIntros(intros);
                updateIntros(intros);
            }
        }
    }


    int getPosition() {
        // Corrects positions at or above the size to the last index.
        if (position >= visibleIntros.size()) {
            // With an empty list this yields -1.
            position = visibleIntros.size() - 1;
        }
        return position;
    }

    void restoreState(Bundle bundle) {
        if (bundle != null) {
            position = bundle.getInt("ARG_POSITION", 0);
        }
    }

    private void updateIntros(List<Intro> newIntros) {
        final IntroPagerView view = getView();
        if (view == null) {
            return;
        }

        int pos = 0;

        // check the new intros
        if (visibleIntros != null && newIntros != null) {
            // mark the current, and find out where we need to be
            Intro current = visibleIntros.get(getPosition());
            // The current intro is marked shown before moving on, whether the next step advances
            // or finishes.
            current.markShown();
            int prevOrder = current.getSortOrder();

            //Find an intro with bigger order
            for (int i = 0; i < newIntros.size(); i++) {
                Intro introAtIndex = newIntros.get(i);
                int introOrder = introAtIndex.getSortOrder();
                if (prevOrder == introOrder) {
                    //Found and the one to the right is supposed to be the next one!
                    //We may not have additional items.
                    pos = i + 1;
                    break;
                } else if (introOrder > prevOrder) {
                    //We found the one with greater order, so this one is the new one
                    pos = i;
                    break;
                }
            }
        }

        visibleIntros = newIntros;
        // Running past the end, as with current order 20 and orders [10, 20], marks every visible
        // intro shown and closes the intro.
        if (pos > getLastIndex()) {
            // mark seen
            for (Intro intro : visibleIntros) {
                intro.markShown();
            }

            // finish intro
            view.finishIntro();

        } else {
            position = pos;
            view.showPage(pos);
        }
    }

    @Override
    public void attachView(IntroPagerView view) {
        super.attachView(view);
        // Registering here means login events are delivered only while a view is attached.
        EventBus.register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.unregister(this);
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeps intros whose type is enabled, in order, up to and including the first enabled
     * mandatory one: [A, disabled B, mandatory C, D] gives [A, C].
     */
    private List<Intro> filterEnabled(List<Intro> allIntros) {
        List<Intro> intros = new ArrayList<>();
        for (int i = 0; i < allIntros.size(); i++) {
            Intro intro = allIntros.get(i);
            if (intro.getIntroType().isEnabled()) {
                intros.add(intro);
                if (intro.isMandatory()) {
                    // stop at the first mandatory intro
                    break;
                }
            }
        }
        return intros;
    }

    public void saveState(Bundle bundle) {
        if (bundle != null) {
            // Stored as a serializable Integer under the key that restoreState reads with getInt.
            bundle.putSerializable("ARG_POSITION", position);
        }
    }


}
