package app.web.surveys

import app.brarora.model.BraroRa
import java.io.Serializable

/**
 * One page of the web surveys screen: its tab title, its surveys and the texts shown when it has
 * none. It travels to its page in the fragment arguments.
 */
data class WebSurveysState(
    val category: String,
    val surveys: List<BraroRa>,
    val emptyTitle: String,
    val emptySubtitle: String
) : Serializable
