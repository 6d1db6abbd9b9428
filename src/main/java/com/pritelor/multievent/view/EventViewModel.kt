package com.pritelor.multievent.view

import android.net.Uri
import j.d.a.q
import j.d.a.t

/**
 * One event row; start, end and time zone are kept separate so times can be shown in the event's
 * own zone.
 */
data class EventViewModel(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val startDate: t,
    val endDate: t,
    val timeZone: q,
    val thumbImage: Uri?,
    val backgroundImage: Uri?,
    val isActive: Boolean,
    val isLoginRequired: Boolean
):Row
