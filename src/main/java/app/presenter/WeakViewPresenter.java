/*
 * Holds the attached view only through a weak reference, so the presenter does not keep the view
 * alive. getView returns null before attach, after detach, or once the view has been collected, so
 * callers must check for null.
 */
package app.presenter;

import mvp.Presenter;
import mvp.MvpView;

import java.lang.ref.WeakReference;

/**
 * Base implementation of Model-View-Presenter pattern.
 * The view is held through a weak reference.
 */
public abstract class WeakViewPresenter<V extends MvpView> implements Presenter<V> {

    private WeakReference<V> viewRef;

    public WeakViewPresenter() {
    }

    @Override
    public void attachView(V view) {
        this.viewRef = new WeakReference<>(view);
    }

    public V getView() {
        return this.viewRef == null ? null : this.viewRef.get();
    }

    @Override
    public void detachView() {
        if (this.viewRef != null) {
            this.viewRef.clear();
            this.viewRef = null;
        }
    }
}
