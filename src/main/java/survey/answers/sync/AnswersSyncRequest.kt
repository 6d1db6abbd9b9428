package survey.answers.sync

import app.survey.answer.SurveyAnswer
import com.google.gson.annotations.SerializedName

/*
 Request object that represents the data that we need to send to the server
 for syncing the surveys that the user have answered.
*/
data class AnswersSyncRequest(
  @SerializedName("data_version")
  val dataVersion: String?,
  @SerializedName("surveys")
  val surveys: List<Survey>
) {
  /**
   * Wire shape of one survey; questions go through SurveyAnswerAdapter when Gson serializes them.
   */
  data class Survey(
    @SerializedName("id")
    val id: String,
    @SerializedName("links")
    val linkedObjects: List<LinkedObject>,
    @SerializedName("questions")
    val questions: List<SurveyAnswer<*>>
  ) {
    /**
     * Serialized as object_id and object_type, matching the response Link fields.
     */
    data class LinkedObject(
      @SerializedName("object_id")
      val id: String,
      @SerializedName("object_type")
      val type: String
    )
  }
}
