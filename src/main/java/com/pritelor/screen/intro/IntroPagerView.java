/*
 * Callbacks the intro presenter uses to show pages, switch the shown page and close the intro.
 */
package com.pritelor.screen.intro;

import mvp.MvpView;

import com.selbero.azimov.model.Intro;

import java.util.List;

public interface IntroPagerView extends MvpView {

    void showIntros(List<Intro> intros);

    void showPage(int position);

    void finishIntro();
}
