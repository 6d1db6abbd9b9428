/*
 * Marker interface with no members, implemented by ThemeFeatureImpl.
 */
package com.pritelor.ui.theming.feature

interface ThemeFeature {
}
