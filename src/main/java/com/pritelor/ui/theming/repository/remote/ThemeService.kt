/*
 * Interface with no members, implemented by RetrofitThemeService.
 */
package com.pritelor.ui.theming.repository.remote

interface ThemeService
