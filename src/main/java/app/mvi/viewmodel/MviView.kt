/*
 * State carrying a list of items, an optional position, an error and a loading flag.
 */
package app.mvi.viewmodel

interface MviView<VM>: ContactMeUiState {

    val position: Int?
    val items: List<VM>
    val error: Throwable?
    val isLoading: Boolean
}
