/*
 * Abstract ViewModelProvider.Factory with no members of its own; subclasses supply creation.
 */
package app.mvi.viewmodel

import androidx.lifecycle.ViewModelProvider

abstract class MviViewModelFactory: ViewModelProvider.Factory
