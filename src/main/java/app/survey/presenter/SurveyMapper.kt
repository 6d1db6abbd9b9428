/*
 * Converts survey data between transfer objects and view models, in both directions.
 * toSurveyViewModels turns each survey into a title row, its mapped questions and a submit row,
 * all in one flat list. Answers go to view models through toAnswerViewModel and back through
 * toAnswerDTO, and linked objects go through toOptionViewModels and toOptionDTOs. withAnswer swaps
 * a new answer into the question it targets. Unknown subtypes give null rather than failing. The
 * only state is the injected config, which is read only for the submit button title.
 */
package app.survey.presenter

import app.res.dimen.SurveySemantics
import app.survey.answer2.AnswerDto
import app.survey.answer2.MultiSelectAnswerDto
import app.survey.answer2.RatingAnswerDto
import app.survey.answer2.SingleSelectAnswerDto
import app.survey.answer2.TextAnswerDto
import app.survey.answer2.TrueFalseAnswerDto
import app.survey.dto.LinkedObjectDto
import app.survey.dto.MultiSelectQuestionItemDTO
import app.survey.dto.RatingQuestionItemDTO
import app.survey.dto.SingleSelectQuestionItemDTO
import app.survey.dto.SurveyDTO
import app.survey.dto.SurveyItem
import app.survey.dto.TextQuestionItemDTO
import app.survey.dto.TrueFalseQuestionItemDTO
import survey.submit.SubmitDTO
import survey.model.LinkedObjectViewModel
import survey.model.MultiSelectQuestionAnswerViewModel
import survey.model.RatingQuestionAnswerViewModel
import survey.model.SingleSelectQuestionAnswerViewModel
import survey.model.SurveyAnswer
import survey.model.SurveyItemOptionViewModel
import survey.model.SurveyModelMarker
import survey.model.SurveyMultiSelectQuestionViewModel
import survey.model.SurveyRatingQuestionViewModel
import survey.model.SurveySingleSelectQuestionViewModel
import survey.model.SurveySubmitViewModel
import survey.model.SurveyTextQuestionViewModel
import survey.model.SurveyTitleViewModel
import survey.model.SurveyTrueFalseQuestionViewModel
import survey.model.TextQuestionAnswerViewModel
import survey.model.TrueFalseQuestionAnswerViewModel

/**
 * config is read only by toSubmitViewModel, so every other method gives the same result for the
 * same input.
 */
class SurveyMapper(private val config: SurveySemantics) {
    /**
     * Picks the branch by the item's concrete class and builds the matching question view model.
     * The item's nested answer is rebuilt as the answer view model of the same kind, with its
     * linked objects converted. Any other SurveyItem subtype gives null, and toSurveyViewModels
     * drops those items.
     */
    fun toItemViewModel(surveyItemDTO: SurveyItem): SurveyModelMarker? {
        return when (surveyItemDTO) {
            is TextQuestionItemDTO -> SurveyTextQuestionViewModel(
                    surveyItemDTO.id,
                    surveyItemDTO.title,
                    surveyItemDTO.answer.let {
                        // let only names the nested answer as it; survey id, linked objects, item
                        // id, answer id and value are copied in the same order that toAnswerDTO
                        // writes them back.
                        TextQuestionAnswerViewModel(
                                it.surveyId,
                                toOptionViewModels(it.linkedObjects),
                                it.surveyItemId,
                                it.answerId,
                                it.value
                        )
                    }
            )
            is SingleSelectQuestionItemDTO -> SurveySingleSelectQuestionViewModel(
                    surveyItemDTO.id,
                    surveyItemDTO.title,
                    surveyItemDTO.options.map { SurveyItemOptionViewModel(it.id, it.text) },
                    surveyItemDTO.answer.let {
                        // The selectable options keep just id and text; the answer copies the same
                        // five fields as in the text branch.
                        SingleSelectQuestionAnswerViewModel(
                                it.surveyId,
                                toOptionViewModels(it.linkedObjects),
                                it.surveyItemId,
                                it.answerId,
                                it.value
                        )
                    }
            )
            is MultiSelectQuestionItemDTO -> SurveyMultiSelectQuestionViewModel(
                    surveyItemDTO.id,
                    surveyItemDTO.title,
                    surveyItemDTO.options.map { SurveyItemOptionViewModel(it.id, it.text) },
                    surveyItemDTO.answer.let {
                        MultiSelectQuestionAnswerViewModel(
                                it.surveyId,
                                toOptionViewModels(it.linkedObjects),
                                it.surveyItemId,
                                it.answerId,
                                it.value
                        )
                    }
            )
            is RatingQuestionItemDTO -> SurveyRatingQuestionViewModel(
                    surveyItemDTO.id,
                    surveyItemDTO.title,
                    surveyItemDTO.answer.let {
                        // The answer comes before the range fields in this constructor; min and
                        // max value and text, default and increment are copied as they are, with
                        // no check that min is below max.
                        RatingQuestionAnswerViewModel(
                                it.surveyId,
                                toOptionViewModels(it.linkedObjects),
                                it.surveyItemId,
                                it.answerId,
                                it.value
                        )
                    },
                    surveyItemDTO.minValue,
                    surveyItemDTO.minText,
                    surveyItemDTO.maxValue,
                    surveyItemDTO.maxText,
                    surveyItemDTO.default,
                    surveyItemDTO.increment
            )
            is TrueFalseQuestionItemDTO -> SurveyTrueFalseQuestionViewModel(
                    surveyItemDTO.id,
                    surveyItemDTO.title,
                    surveyItemDTO.options.map { SurveyItemOptionViewModel(it.id, it.text) },
                    surveyItemDTO.answer.let {
                        // True/false items carry an option list like the select types, not a fixed
                        // pair of values.
                        TrueFalseQuestionAnswerViewModel(
                                it.surveyId,
                                toOptionViewModels(it.linkedObjects),
                                it.surveyItemId,
                                it.answerId,
                                it.value
                        )
                    }
            )
            else -> null
        }
    }

    /**
     * Maps one to one and keeps the order, copying type and id; an empty list gives an empty list.
     */
    fun toOptionViewModels(list: List<LinkedObjectDto>): List<LinkedObjectViewModel> {
        return list.map { LinkedObjectViewModel(it.type, it.id) }
    }

    /**
     * Flattens all surveys into a single list, with each survey's block in input order. Example:
     * two surveys, each with three items of which one is an unknown subtype, give 1 title + 2
     * questions + 1 submit = 4 rows each, 8 in all.
     */
    fun toSurveyViewModels(surveys: List<SurveyDTO>): List<SurveyModelMarker> {
        val list = mutableListOf<SurveyModelMarker>()
        surveys.forEach {
            // mapNotNull drops the null results of unsupported item types; toMutableList is needed
            // because the title and submit rows are added next.
            val surveyItems = it.items.mapNotNull(this::toItemViewModel).toMutableList()

            // Inserting at index 0 puts the title before the questions and shifts them down by
            // one.
            surveyItems.add(0, SurveyTitleViewModel(it.title))
            // The submit row always comes last in each survey's block.
            surveyItems += toSubmitViewModel(it.submitDTO)

            // No extra separator is added between surveys; the title and submit rows mark where
            // each one starts and ends.
            list.addAll(surveyItems)
        }

        return list
    }

    /**
     * Mirrors toAnswerDTO for single answers, mapping each DTO kind to the view model of the same
     * kind; an unsupported kind gives null.
     */
    fun toAnswerViewModel(answer: AnswerDto<*>): SurveyAnswer<*>? {
        return when (answer) {
            is TextAnswerDto -> TextQuestionAnswerViewModel(
                    answer.surveyId,
                    toOptionViewModels(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is SingleSelectAnswerDto -> SingleSelectQuestionAnswerViewModel(
                    answer.surveyId,
                    toOptionViewModels(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is MultiSelectAnswerDto -> MultiSelectQuestionAnswerViewModel(
                    answer.surveyId,
                    toOptionViewModels(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is RatingAnswerDto -> RatingQuestionAnswerViewModel(
                    answer.surveyId,
                    toOptionViewModels(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is TrueFalseAnswerDto -> TrueFalseQuestionAnswerViewModel(
                    answer.surveyId,
                    toOptionViewModels(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            else -> null
        }
    }

    /**
     * The button title depends only on the submitted flag. For example, submitted = true picks
     * submitButtonSubmittedTitle and false picks submitButtonTitle.
     */
    fun toSubmitViewModel(submitDTO: SubmitDTO): SurveySubmitViewModel {
        val title = if (submitDTO.submitted) config.submitButtonSubmittedTitle else
            config.submitButtonTitle
        return SurveySubmitViewModel(
                submitDTO.surveyId,
                toOptionViewModels(submitDTO.linkedObjects),
                title,
                submitDTO.submitted
        )
    }

    /**
     * Mirrors toAnswerViewModel, so going one way and then back keeps survey id, linked objects,
     * item id, answer id and value.
     */
    fun toAnswerDTO(answer: SurveyAnswer<*>): AnswerDto<*>? {
        return when (answer) {
            is TextQuestionAnswerViewModel -> TextAnswerDto(
                    answer.surveyId,
                    toOptionDTOs(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is SingleSelectQuestionAnswerViewModel -> SingleSelectAnswerDto(
                    answer.surveyId,
                    toOptionDTOs(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is MultiSelectQuestionAnswerViewModel -> MultiSelectAnswerDto(
                    answer.surveyId,
                    toOptionDTOs(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is RatingQuestionAnswerViewModel -> RatingAnswerDto(
                    answer.surveyId,
                    toOptionDTOs(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            is TrueFalseQuestionAnswerViewModel -> TrueFalseAnswerDto(
                    answer.surveyId,
                    toOptionDTOs(answer.linkedObjects),
                    answer.surveyItemId,
                    answer.answerId,
                    answer.value
            )
            else -> null
        }
    }

    /**
     * The title is not stored; toSubmitViewModel works it out again from config and the submitted
     * flag.
     */
    fun toSubmitDTO(viewModel: SurveySubmitViewModel): SubmitDTO {
        return SubmitDTO(
                viewModel.surveyId,
                toOptionDTOs(viewModel.linkedObjects),
                viewModel.submitted
        )
    }

    /**
     * Returns a copy of the question with its answer replaced, but only when survey id, survey
     * item id and linked objects all match those of the current answer; answer id and value may
     * differ. A mismatch, or an item that is not a question, such as a title or submit row, gives
     * null.
     */
    fun withAnswer(item: SurveyModelMarker, answer: SurveyAnswer<*>): SurveyModelMarker? {
        return when (item) {
            is SurveyTextQuestionViewModel -> {
                // linkedObjects are compared with list equality, so the same objects in a
                // different order count as a mismatch.
                if (item.answer.surveyId != answer.surveyId || item.answer.surveyItemId != answer.surveyItemId
                        || item.answer.linkedObjects != answer.linkedObjects)
                    // null tells the caller that this item is not the one the answer belongs to.
                    null
                else item.copy(answer = answer as TextQuestionAnswerViewModel)
            }
            is SurveySingleSelectQuestionViewModel -> {
                // Same three-field match as the text branch; the copy keeps the options list.
                if (item.answer.surveyId != answer.surveyId || item.answer.surveyItemId != answer.surveyItemId
                        || item.answer.linkedObjects != answer.linkedObjects)
                    null
                else item.copy(answer = answer as SingleSelectQuestionAnswerViewModel)
            }
            is SurveyMultiSelectQuestionViewModel -> {
                // Same match; the multi-select copy keeps its options and changes only the answer.
                if (item.answer.surveyId != answer.surveyId || item.answer.surveyItemId != answer.surveyItemId
                        || item.answer.linkedObjects != answer.linkedObjects)
                    null
                else item.copy(answer = answer as MultiSelectQuestionAnswerViewModel)
            }
            is SurveyRatingQuestionViewModel -> {
                // Same match; copy keeps min, max, default and increment unchanged.
                if (item.answer.surveyId != answer.surveyId || item.answer.surveyItemId != answer.surveyItemId
                        || item.answer.linkedObjects != answer.linkedObjects)
                    null
                else item.copy(answer = answer as RatingQuestionAnswerViewModel)
            }
            is SurveyTrueFalseQuestionViewModel -> {
                // Same match for true/false questions; the options are kept.
                if (item.answer.surveyId != answer.surveyId || item.answer.surveyItemId != answer.surveyItemId
                        || item.answer.linkedObjects != answer.linkedObjects)
                    null
                else item.copy(answer = answer as TrueFalseQuestionAnswerViewModel)
            }
            else -> null
        }
    }

    /**
     * Reverse of toOptionViewModels: copies type and id one to one and keeps the order.
     */
    fun toOptionDTOs(list: List<LinkedObjectViewModel>): List<LinkedObjectDto> {
        return list.map { LinkedObjectDto(it.type, it.id) }
    }
}
