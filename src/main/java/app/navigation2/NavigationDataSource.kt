/*
 * Contract for streaming navigation sections, roles and items as Flowables.
 */
package app.navigation2

import io.reactivex.Flowable

interface NavigationDataSource {
    fun observeSections(): Flowable<NavigationSection>
    fun observeRoles(): Flowable<NavigationRole>
    fun observeItems(): Flowable<NavigationItem>
}
