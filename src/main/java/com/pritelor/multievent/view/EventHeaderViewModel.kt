/*
 * A list row holding only a section header's title.
 */
package com.pritelor.multievent.view

data class EventHeaderViewModel(
    val title: String

) : Row
