/*
 * Replaces the whole stored role set. All existing roles are deleted first, then the new names are
 * written to preferences as a JSON array, the roles are saved to the role store, and each saved
 * role's name is added as a push tag.
 */
package app.attendee.sync

import com.selbero.azimov.preferences.PreferenceStore
import com.selbero.azimov.services.AbstractAirshipTags
import io.reactivex.Flowable
import org.json.JSONArray

open class RoleSync(
        private val prefs: PreferenceStore,
        private val roleStore: RoleStore,
        private val pushServiceAdapter: AbstractAirshipTags){

    fun replaceRoles(entityId: Long, roles: List<Role>): Flowable<Role> {
        return deleteRoles(roles)
        .map { rolesList -> storeRolesInPrefs(rolesList) }
        .flatMap { rolesList -> roleStore.saveRoles(rolesList) }
        .doOnNext { role -> pushServiceAdapter.addRoleTag(role.name) }
    }

    /**
     * If deleteAllRoles emits false, filter drops it and the chain completes empty, so
     * preferences, storage and tags stay unchanged.
     */
    private fun deleteRoles(list: List<Role>): Flowable<List<Role>> {
        return roleStore.deleteAllRoles()
        .filter { success -> success }
        .map { _ -> list }
        .toFlowable()
    }

    private fun storeRolesInPrefs(list: List<Role>): List<Role> {
        val rolesJson = JSONArray()
        for (role in list) {
            rolesJson.put(role.name)
        }
        // For roles named admin and staff, this stores the text ["admin","staff"].
        prefs.putString("Sync_user_roles", rolesJson.toString())
        return list
    }
}
