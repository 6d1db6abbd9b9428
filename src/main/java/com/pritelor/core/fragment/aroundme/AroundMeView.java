/*
 * Callback through which AroundMePresenter delivers AroundMeResult values to its view.
 */
package com.pritelor.core.fragment.aroundme;

import mvp.Callback;

public interface AroundMeView extends Callback<AroundMeResult> {

}
