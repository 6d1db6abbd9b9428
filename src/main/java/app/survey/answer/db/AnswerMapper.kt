/*
 * Converts answers to and from database rows. An answer set's submitted flag becomes an
 * answer_survey row. Each answer becomes an answer row with a type tag, and Cursor.toAnswer reads
 * that tag back to pick the answer class to build. Both writers take the answer set id from the
 * caller.
 */
package app.survey.answer.db

import android.content.ContentValues
import app.survey.answer.ChoiceAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.SurveyAnswer
import app.survey.answer.SurveyAnswer2
import app.survey.answer.TextAnswer
import cursor.util.booleanToInt
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParseException
import net.sqlcipher.Cursor

private val gson: Gson = Gson()

fun SurveyAnswer2.toContentValues(
    answerSetId: Int
) = ContentValues().apply {
    put(AnswerSurveyTable.answerSetId, answerSetId)
    // Stored as 0 or 1, since the submitted column is INTEGER.
    put(AnswerSurveyTable.submitted, this@toContentValues.submitted.booleanToInt())
}

fun SurveyAnswer<*>.toContentValues(
    answerSetId: Int
): ContentValues? = ContentValues().apply {
    when (val answer = this@toContentValues) {
        is NumberAnswer -> {
            put(AnswerTable.type, AnswerTable.TYPE_NUMBER)
            // Stored as integer text so that toAnswer can parse it back with toInt.
            put(AnswerTable.value, answer.value.toInt().toString())
        }
        is TextAnswer -> {
            put(AnswerTable.type, AnswerTable.TYPE_TEXT)
            put(AnswerTable.value, answer.value)
        }
        is ChoiceAnswer -> try {
            put(AnswerTable.type, AnswerTable.TYPE_ARRAY)
            put(AnswerTable.value, gson.toJson(answer.value))
        } catch (e: JsonParseException) {
            // serialization failure still stores the remaining columns
        }
        else -> return null
    }
    // Reached only for the three known answer classes, because any other class has already
    // returned null with no row.
    put(AnswerTable.answerId, this@toContentValues.answerId)
    put(AnswerTable.answerSetId, answerSetId)
    put(AnswerTable.surveyItemId, this@toContentValues.surveyItemId)
}

/**
 * Reads columns by position in AnswerTable.columns order: 1 is the answer id, 3 the survey item
 * id, 4 the type and 5 the value. A null value or type gives null, as do an unknown type, bad JSON
 * or a non-integer number.
 */
fun Cursor.toAnswer(): SurveyAnswer<*>? {
    val itemId = getString(3)
    val answerId = getString(1)
    val value = getString(5) ?: return null
    when (getString(4) ?: return null) {
        AnswerTable.TYPE_ARRAY -> {
            return try {
                ChoiceAnswer(
                    itemId,
                    answerId,
                    gson.fromJson(value, JsonArray::class.java).map { it.asString }
                )
            } catch (e: JsonParseException) {
                null
            }
        }
        AnswerTable.TYPE_TEXT -> {
            return TextAnswer(itemId, answerId, value)
        }
        AnswerTable.TYPE_NUMBER -> {
            return try {
                return NumberAnswer(itemId, answerId, value.toInt())
            } catch (e: NumberFormatException) {
                null
            }
        }
    }
    return null
}
