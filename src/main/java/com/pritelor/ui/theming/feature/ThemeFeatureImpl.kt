/*
 * Open ThemeFeature implementation constructed from a ThemeForFeatureUseCase.
 */
package com.pritelor.ui.theming.feature

import com.pritelor.ui.theming.usecase.ThemeForFeatureUseCase

open class ThemeFeatureImpl(
    themeForFeatureUseCase: ThemeForFeatureUseCase
) : ThemeFeature
