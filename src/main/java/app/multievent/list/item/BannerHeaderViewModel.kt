/*
 * Holds a banner header's optional title and image URL, plus a hidden flag.
 */
package app.multievent.list.item

data class BannerHeaderViewModel(val title: String?, val imageUrl: String?, val isHidden: Boolean)
