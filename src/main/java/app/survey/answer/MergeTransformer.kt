package app.survey.answer

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.functions.BiFunction

class MergeTransformer(private val merger: BiFunction<AnswerResult, AnswerResult, AnswerResult>) : FlowableTransformer<AnswerResult, AnswerResult> {

    // Folds all upstream results into one and emits only the final merged result
    override fun apply(upstream: Flowable<AnswerResult>): Flowable<AnswerResult> {
        // scan emits the empty seed first, so an empty upstream still yields one empty Success.
        return upstream
            .scan(AnswerResult.Success(emptyList()), merger)
            .lastElement()
            .toFlowable()
    }
}
