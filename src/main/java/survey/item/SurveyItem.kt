package survey.item

/**
 * The id and title shared by every item a survey holds.
 */
interface SurveyItem {

    val id: String
    val title: String
}
