/*
 * Base fragment that owns an MVP presenter: it creates the presenter in onCreate, attaches a fresh
 * view in onActivityCreated and detaches it in onDestroyView.
 */
package com.pritelor.core.fragment;

import android.os.Bundle;

import mvp.MvpView;
import mvp.Presenter;

import com.selbero.azimov.fragments.BaseNavigationFragment;

public abstract class PresenterFragment<V extends MvpView, P extends Presenter<V>> extends BaseNavigationFragment {

    protected P presenter;

    protected abstract P createPresenter();

    protected abstract V createView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Subclasses must return a non-null presenter; a null one fails here instead of later in
        // attachView or detachView.
        if (presenter == null) {
            throw new PresenterNotImplementedException();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs every time the view is recreated, so each attach is paired with the detach in
        // onDestroyView.
        presenter.attachView(createView());
    }

    protected P getPresenter() {
        if (presenter == null) {
            throw new PresenterNotImplementedException();
        }
        return presenter;
    }

    public static class PresenterNotImplementedException extends RuntimeException {
        public PresenterNotImplementedException() {
            super("Presenter not implemented");
        }
    }

}
