/*
 * A generic MVP view contract, typed by the data T that its presenter delivers to onSuccess;
 * errors arrive as any Throwable.
 */
package app.core.common.mvp;

import mvp.MvpView;

/**
 * A view that shows what its presenter loads: the loading state, then the data or an error.
 */
public interface DataView<T> extends MvpView {

    void showLoading();

    void onSuccess(T data);

    void onError(Throwable error);

    /** Loading ended, with data or not. */
    void onFinish();
}
