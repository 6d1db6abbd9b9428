package survey.answers.sync

import app.survey.answer.SurveyAnswer2

/*
 Result model for the survey answers synchronization
*/
sealed class SyncResult {
  /**
   * Version is nullable so callers can tell when the server sent none.
   */
  data class Success(val version: String?, val surveys: List<SurveyAnswer2>) :
      SyncResult()

  /**
   * Carries both transport failures and empty responses.
   */
  data class Error(val reason: Throwable) : SyncResult()
}
