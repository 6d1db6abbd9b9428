/*
 * Marks survey items that are questions, adding no members to SurveyItem.
 */
package survey.item

interface SurveyQuestion: SurveyItem {
}
