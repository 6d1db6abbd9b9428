/*
 * Receives each complete screen state the presenter produces.
 */
package com.pritelor.core.activity

import mvp.MvpView

interface NavView: MvpView {
    fun render(viewState: NavViewState)
}
