/*
 * Contract for looking up a banner header by type and reading the instructions title.
 */
package recommendation.ui

import app.multievent.list.item.BannerHeaderViewModel

interface HeaderConfigSource {
    fun getHeader(type: String?): BannerHeaderViewModel?
    val instructionsTitle: String
}
