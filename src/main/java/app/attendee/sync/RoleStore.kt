/*
 * The Rx contract for saving, deleting all and reading roles, implemented by DefaultRoleStore.
 */
package app.attendee.sync

import io.reactivex.Flowable
import io.reactivex.Single

interface RoleStore {
    fun saveRoles(roleList: List<Role>): Flowable<Role>
    fun deleteAllRoles(): Single<Boolean>
    fun getRoles(): Flowable<Role>
}
