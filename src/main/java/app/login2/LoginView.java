/*
 * Callbacks the login presenter makes on its screen.
 */
package app.login2;

import mvp.MvpView;

public interface LoginView extends MvpView {
    void releasePresenter();

    void onLoginRequired();
}
