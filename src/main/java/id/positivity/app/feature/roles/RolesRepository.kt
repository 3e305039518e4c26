/*
 * A thin suspend layer over RolesApi in which each read or write call unwraps its response
 * envelope through requireData and returns the payload DTOs. Being @Singleton, one instance is
 * shared within its injection scope.
 */
package id.positivity.app.feature.roles

import id.positivity.app.core.auth.requireData
import id.positivity.app.core.network.PermissionCatalogDto
import id.positivity.app.core.network.RoleManageDto
import id.positivity.app.core.network.RolesApi
import id.positivity.app.core.network.StoreRoleRequest
import id.positivity.app.core.network.UpdateRoleRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RolesRepository @Inject constructor(
    private val api: RolesApi,
) {
    suspend fun listRoles(): List<RoleManageDto> =
        api.list().requireData()

    suspend fun permissionsCatalog(): List<PermissionCatalogDto> =
        api.permissions().requireData()

    suspend fun create(body: StoreRoleRequest): RoleManageDto =
        api.create(body).requireData()

    suspend fun update(id: Long, body: UpdateRoleRequest): RoleManageDto =
        api.update(id, body).requireData()

    /**
     * Instead of requireData, this checks the envelope's success flag directly and throws
     * IllegalStateException with the server message, or a fixed fallback text when the message is
     * null.
     */
    suspend fun delete(id: Long) {
        val env = api.delete(id)
        if (!env.success) {
            throw IllegalStateException(env.message ?: "Gagal menghapus peran")
        }
    }
}
