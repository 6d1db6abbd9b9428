package app.brarora.model

import io.reactivex.Flowable

interface BraroRaSource {
    /**
     * Implementations supply the surveys through a Flowable.
     */
    fun getSurveys(): Flowable<BraroRa>
}
