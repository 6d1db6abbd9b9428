/*
 * Wraps the "values" array of a response and iterates as empty when that array is absent.
 */
package com.pritelor.integration.linkedin.h.h

import com.google.gson.annotations.SerializedName

data class LinkedInList<out T>(
        @SerializedName("values")
        private val values: List<T>? = null
) : Iterable<T> {

    override fun iterator(): Iterator<T> {
        return values?.iterator() ?: emptyList<T>().iterator()
    }
}
