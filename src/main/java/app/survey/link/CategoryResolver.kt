/*
 * Declares lookups that map a numeric id to lists of linked category objects.
 */
package app.survey.link

import app.survey.dto.LinkedObjectDto

interface CategoryResolver {
    fun entityCategories(id: Long): List<LinkedObjectDto>
    fun sessionCategories(id: Long): List<LinkedObjectDto>
    fun eventTypeCategories(id: Long): List<LinkedObjectDto>
}
