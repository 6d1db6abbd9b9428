package app.mvi.viewmodel

/**
 * Marker type for every state a view model emits.
 */
interface ContactMeUiState
