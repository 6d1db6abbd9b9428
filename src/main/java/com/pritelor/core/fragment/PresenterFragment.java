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
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        presenter = createPresenter();
        if (presenter == null) {
            throw new PresenterNotImplementedException();
        }
    }

    @Override
    public void J0() {
        super.J0();
        presenter.detachView();
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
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
