/*
 * A list row carrying one event's display data: dates with their zone, optional texts and images,
 * and flags.
 */
package com.pritelor.multievent.view

import android.net.Uri
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

data class EventViewModel(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
    val timeZone: ZoneId,
    val thumbImage: Uri?,
    val backgroundImage: Uri?,
    val isActive: Boolean,
    val isLoginRequired: Boolean
):Row
