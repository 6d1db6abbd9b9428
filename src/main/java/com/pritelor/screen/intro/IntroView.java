package com.pritelor.screen.intro;

import mvp.MvpView;

/**
 * finishIntro closes the intro when a login succeeds outside a login item.
 */
public interface IntroView extends MvpView {
    void finishIntro();

    /**
     * Fills the attendee's name into the page title.
     */
    void updateUserName();
}
