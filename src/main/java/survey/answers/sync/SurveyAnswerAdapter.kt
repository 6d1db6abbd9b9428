/*
 * Converts survey answers to and from JSON shaped as {id, answer: {id, values}}. Serializing
 * writes the item id, then nests the answer id and value, with both handed to the Gson context.
 * Deserializing reverses this and picks the concrete answer type from the JSON shape of values: an
 * array becomes a choice answer, a number a numeric answer, and any other primitive a text answer.
 */
package survey.answers.sync

import app.survey.answer.ChoiceAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.SurveyAnswer
import app.survey.answer.TextAnswer
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/*
Custom serialization of survey answers because it is a polymorphic type. We need a specialization
 as the type is unknown.
 */
class SurveyAnswerAdapter : JsonSerializer<SurveyAnswer<*>>,
    JsonDeserializer<SurveyAnswer<*>> {
  override fun serialize(
      src: SurveyAnswer<*>,
      typeOfSrc: Type,
      context: JsonSerializationContext
  ): JsonElement =
      JsonObject()
          .apply {
            addProperty(idKey, src.surveyItemId)
            add(
                answerKey,
                JsonObject()
                    .apply {
                      add(idKey, context.serialize(src.answerId))
                      add(valuesKey, context.serialize(src.value))
                    })
          }

  override fun deserialize(
      json: JsonElement,
      typeOfT: Type,
      context: JsonDeserializationContext
  ): SurveyAnswer<*>? =
      when {
        // Non-object input and an empty object both give null instead of throwing, but a non-empty
        // object with no id still throws when asString is called on the missing element.
        json !is JsonObject || json.size() <= 0 -> null
        else -> {
          val id = json[idKey].asString
          val answer = json[answerKey]
          when (answer) {
            is JsonObject -> {
              val answerId: String = answer[idKey].asString // Required field
              // A values entry that is missing, JSON null or a nested object matches neither
              // branch and gives null.
              when (val values = answer[valuesKey]) {
                is JsonArray -> parseChoices(id, answerId, values)
                is JsonPrimitive -> parsePrimitive(id, answerId, values)
                else -> null
              }
            }
            else -> null
          }
        }
      }

  /**
   * Each element is read with asString, so numbers in the array become text, e.g. [1, 2] gives "1"
   * and "2".
   */
  private fun parseChoices(
      surveyId: String,
      answerId: String,
      value: JsonArray
  ) = ChoiceAnswer(surveyId, answerId, value.asJsonArray.map { element -> element.asString })

  private fun parsePrimitive(
      surveyId: String,
      answerId: String,
      value: JsonPrimitive
  ) = when {
    // isNumber is true only for numeric JSON literals, so "3" stays a text answer, and asInt
    // truncates, so 3.7 becomes 3.
    value.isNumber -> NumberAnswer(surveyId, answerId, value.asInt)
    else -> TextAnswer(surveyId, answerId, value.asString)
  }

  companion object {
    private const val idKey = "id"
    private const val answerKey = "answer"
    private const val valuesKey = "values"
  }
}
