/*
 * Describes the JSON the server returns for both the fetch and the post call: a message, an error
 * code and an optional data block holding the current data version and the surveys. The repository
 * reads only the data block, and a null data becomes an error result.
 */
package survey.answers.sync

import app.survey.answer.SurveyAnswer
import com.google.gson.annotations.SerializedName

/*
 Response model object for the data that the server is going to send back to the application.
*/
data class AnswersSyncResponse(
  @SerializedName("msg")
  var msg: String?,
  @SerializedName("error_code")
  var errorCode: String?,
  @SerializedName("data")
  var data: Data?
) {
  data class Data(
    @SerializedName("data_version")
    var dataVersion: String,
    @SerializedName("surveys")
    var surveys: List<Survey>
  ) {
    data class Survey(
      @SerializedName("id")
      var id: String,
      @SerializedName("is_submitted")
      var submitted: Boolean,
      @SerializedName("links")
      var links: List<Link>,
      @SerializedName("questions")
      var questions: List<SurveyAnswer<*>>
    ) {
      data class Link(
        @SerializedName("object_id")
        var id: String,
        @SerializedName("object_type")
        var type: String
      )
    }
  }
}
