/*
 * Converts survey items between the flat stored form, RawSurveyItem with string type tags and JSON
 * text for options and parameters, and typed question models. Reading goes through toSurveyItem,
 * which checks the item type, then toItemByType, which picks a builder by question type; writing
 * goes through toItemData, which picks a serializer by the model's runtime class. Both directions
 * share one Gson instance and one list type, neither of which changes after construction. An
 * unknown tag, an unknown model class or missing required JSON gives null instead of an exception.
 */
package survey.item

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

open class SurveyItemConverter(private val gson: Gson = Gson()) {
    /**
     * Built once from the private TypeToken subclass so Gson sees the element type
     * List<SurveyItemOption>, which type erasure would otherwise drop; reading and writing options
     * both use it.
     */
    private val optionListType: Type = OptionListTypeToken().type

    fun toSurveyItem(item: RawSurveyItem): SurveyItem? {
        // Only items whose type is "question" are converted; any other value, including null,
        // gives null.
        return if (item.type == QUESTION_TYPE) {
            toItemByType(item)
        } else {
            null
        }
    }

    protected fun toItemByType(item: RawSurveyItem): SurveyQuestion? {
        // An unknown or null questionType gives null; text items need no JSON, while the other
        // kinds parse options or parameters.
        return when (item.questionType) {
            TEXT_TYPE -> TextQuestionItem(item.id, item.title, item.externalId, item.active)
            SINGLE_SELECT_TYPE -> toSingleSelectItem(item)
            MULTI_SELECT_TYPE -> toMultiSelectItem(item)
            RATING_TYPE -> toRatingItem(item)
            BOOLEAN_TYPE -> if (item.options != null) toBooleanItem(item) else null
            else -> null
        }
    }

    protected fun toSingleSelectItem(item: RawSurveyItem): SurveyQuestion? {
        return if (item.options != null) {
            // Options without an id are dropped, so [{"id":"a"},{"text":"b"}] gives one option;
            // malformed JSON makes Gson throw.
            val options: List<SurveyItemOption> = gson.fromJson(item.options, optionListType)
            SingleSelectQuestionItem(item.id, item.title,
                    item.externalId, item.active, options.filter { it.id != null })
        } else {
            null
        }
    }

    protected fun toMultiSelectItem(item: RawSurveyItem): SurveyQuestion? {
        return if (item.options != null) {
            val options: List<SurveyItemOption> = gson.fromJson(item.options, optionListType)
            MultiSelectQuestionItem(item.id, item.title,
                    item.externalId, item.active, options.filter { it.id != null })
        } else {
            null
        }
    }

    /**
     * Unlike the select types the null check is left to the caller; Gson returns null for null
     * input, so a missing options field would make the filter call fail.
     */
    protected fun toBooleanItem(item: RawSurveyItem): SurveyQuestion {
        val options: List<SurveyItemOption> = gson.fromJson(item.options, optionListType)
        return TrueFalseQuestionItem(item.id, item.title,
                item.externalId, item.active, options.filter { it.id != null })
    }

    protected fun toRatingItem(item: RawSurveyItem): SurveyQuestion? {
        // Stays null when parameters are absent or when either min or max is missing; both must be
        // objects carrying value and text keys.
        var question: SurveyQuestion? = null
        if (item.parameters != null) {
            val parameters = gson.fromJson(item.parameters,
                    SurveyItemParameters::class.java)
            val minParams = parameters.min
            val maxParams = parameters.max
            // Gson builds this class without a constructor, so default and increment stay 0 when
            // they are absent from the JSON.
            val defaultValue = parameters.default
            val increment = parameters.increment
            if (minParams != null && maxParams != null) {
                val minValue = minParams[JSON_PARAMETER_VALUE].asInt
                val minText = minParams[JSON_PARAMETER_TEXT].asString
                val maxValue = maxParams[JSON_PARAMETER_VALUE].asInt
                val maxText = maxParams[JSON_PARAMETER_TEXT].asString
                question = RatingQuestionItem(item.id, item.title,
                        item.externalId, item.active,
                        minValue, minText, maxValue, maxText,
                        defaultValue, increment)
            } else {
                question = null
            }
        }
        return question
    }

    /**
     * The position and surveyId stored in the raw record come from the caller because the typed
     * models do not carry them; every record produced has type "question", and SurveyItem subtypes
     * not listed here give null.
     */
    fun toItemData(position: Int, surveyId: String, surveyItem: SurveyItem): RawSurveyItem? {
        return when (surveyItem) {
            is TextQuestionItem -> toTextItemData(position, surveyId, surveyItem)
            is SingleSelectQuestionItem -> toSingleSelectItemData(position, surveyId, surveyItem)
            is MultiSelectQuestionItem -> toMultiSelectItemData(position, surveyId, surveyItem)
            is TrueFalseQuestionItem -> toBooleanItemData(position, surveyId, surveyItem)
            is RatingQuestionItem -> toRatingItemData(position, surveyId, surveyItem)
            else -> null
        }
    }

    protected fun toTextItemData(position: Int, surveyId: String,
                                 surveyItem: TextQuestionItem): RawSurveyItem {
        // Text items carry neither options nor parameters, so both stay null.
        return RawSurveyItem(id = surveyItem.id,
                title = surveyItem.title,
                type = QUESTION_TYPE,
                questionType = TEXT_TYPE,
                active = surveyItem.active,
                position = position,
                externalId = surveyItem.externalId,
                surveyId = surveyId,
                options = null,
                parameters = null)
    }

    protected fun toSingleSelectItemData(position: Int, surveyId: String,
                                         surveyItem: SingleSelectQuestionItem): RawSurveyItem {
        // Written with the same list type that toSingleSelectItem reads back; options dropped on
        // read for lacking an id are not restored.
        val options: String = gson.toJson(surveyItem.options, optionListType)
        return RawSurveyItem(id = surveyItem.id,
                title = surveyItem.title,
                type = QUESTION_TYPE,
                questionType = SINGLE_SELECT_TYPE,
                active = surveyItem.active,
                position = position,
                externalId = surveyItem.externalId,
                surveyId = surveyId,
                options = options,
                parameters = null)
    }

    protected fun toMultiSelectItemData(position: Int, surveyId: String,
                                        surveyItem: MultiSelectQuestionItem): RawSurveyItem {
        val options: String = gson.toJson(surveyItem.options, optionListType)
        return RawSurveyItem(id = surveyItem.id,
                title = surveyItem.title,
                type = QUESTION_TYPE,
                questionType = MULTI_SELECT_TYPE,
                active = surveyItem.active,
                position = position,
                externalId = surveyItem.externalId,
                surveyId = surveyId,
                options = options,
                parameters = null)
    }

    protected fun toBooleanItemData(position: Int, surveyId: String,
                                    surveyItem: TrueFalseQuestionItem): RawSurveyItem {
        val options: String = gson.toJson(surveyItem.options, optionListType)
        return RawSurveyItem(id = surveyItem.id,
                title = surveyItem.title,
                type = QUESTION_TYPE,
                questionType = BOOLEAN_TYPE,
                active = surveyItem.active,
                position = position,
                externalId = surveyItem.externalId,
                surveyId = surveyId,
                options = options,
                parameters = null)
    }

    protected fun toRatingItemData(position: Int, surveyId: String,
                                   surveyItem: RatingQuestionItem): RawSurveyItem {
        // Builds {"min":{"text","value"},"max":{"text","value"},"default","increment"}, the shape
        // toRatingItem reads, so a rating item round-trips; e.g. min 1 "Poor", max 5 "Great",
        // default 3, increment 1.
        val min = JsonObject()
        min.addProperty(JSON_PARAMETER_TEXT, surveyItem.minText)
        min.addProperty(JSON_PARAMETER_VALUE, surveyItem.minValue)

        val max = JsonObject()
        max.addProperty(JSON_PARAMETER_TEXT, surveyItem.maxText)
        max.addProperty(JSON_PARAMETER_VALUE, surveyItem.maxValue)

        val parameters = JsonObject()
        parameters.add(JSON_PARAMETER_MIN, min)
        parameters.add(JSON_PARAMETER_MAX, max)
        parameters.addProperty(JSON_PARAMETER_DEFAULT, surveyItem.default)
        parameters.addProperty(JSON_PARAMETER_INCREMENT, surveyItem.increment)

        return RawSurveyItem(id = surveyItem.id,
                title = surveyItem.title,
                type = QUESTION_TYPE,
                questionType = RATING_TYPE,
                active = surveyItem.active,
                position = position,
                externalId = surveyItem.externalId,
                surveyId = surveyId,
                options = null,
                parameters = gson.toJson(parameters))
    }

    /**
     * The anonymous-style subclass keeps the generic argument available at runtime for
     * optionListType.
     */
    private class OptionListTypeToken : TypeToken<List<SurveyItemOption>>()

    companion object {
        /**
         * These tags are matched against RawSurveyItem.type and questionType when reading and
         * written back when saving, so changing one stops existing records from being recognised.
         */
        private const val QUESTION_TYPE = "question"
        private const val TEXT_TYPE = "text"
        private const val SINGLE_SELECT_TYPE = "single_select"
        private const val MULTI_SELECT_TYPE = "multi_select"
        private const val RATING_TYPE = "rating"
        private const val BOOLEAN_TYPE = "boolean"

        /**
         * JSON keys shared by toRatingItem and toRatingItemData; both sides must agree for rating
         * parameters to round-trip.
         */
        private const val JSON_PARAMETER_VALUE = "value"
        private const val JSON_PARAMETER_TEXT = "text"
        private const val JSON_PARAMETER_MIN = "min"
        private const val JSON_PARAMETER_MAX = "max"
        private const val JSON_PARAMETER_DEFAULT = "default"
        private const val JSON_PARAMETER_INCREMENT = "increment"
    }
}
