/*
 * Streams PersonalTimeDto items through an RxJava Observable.
 */
package app.welrotia.dto

import io.reactivex.Observable

interface WelroTiaApi {
    fun fetchWelroTia(): Observable<PersonalTimeDto>
}
