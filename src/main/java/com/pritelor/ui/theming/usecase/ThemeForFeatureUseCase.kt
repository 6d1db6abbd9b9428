/*
 * Open use case class constructed from a ThemeRepository, with no members of its own.
 */
package com.pritelor.ui.theming.usecase

import com.pritelor.ui.theming.repository.ThemeRepository

open class ThemeForFeatureUseCase(
    repo: ThemeRepository
)
