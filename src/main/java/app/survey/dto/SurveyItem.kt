/*
 * Smallest common shape of a survey item: an identifier and a displayed title.
 */
package app.survey.dto

interface SurveyItem {
    val id: String
    val title: String
}
