/*
 * Each method forwards to the AuthApi call of the same name and passes the response through
 * requireData, so callers get the payload type rather than the wrapper. The repository keeps no
 * state of its own beyond the injected API, and @Singleton makes injection share one instance.
 */
package id.positivity.app.feature.staff

import id.positivity.app.core.auth.requireData
import id.positivity.app.core.network.AuthApi
import id.positivity.app.core.network.BranchDto
import id.positivity.app.core.network.Paginated
import id.positivity.app.core.network.RegisterStaffRequest
import id.positivity.app.core.network.RoleDto
import id.positivity.app.core.network.UpdateStaffRequest
import id.positivity.app.core.network.UserDto
import javax.inject.Inject
import javax.inject.Singleton

/** Staff accounts and their role and branch lookups, unwrapped from the AuthApi envelopes. */
@Singleton
class StaffRepository @Inject constructor(
    private val authApi: AuthApi,
) {
    /**
     * page is passed through unchanged, and perPage falls back to 20 rows when the caller leaves
     * it out.
     */
    suspend fun listStaff(page: Int, perPage: Int = 20): Paginated<UserDto> =
        authApi.listStaff(page, perPage).requireData()

    suspend fun roles(): List<RoleDto> = authApi.roles().requireData()

    suspend fun branches(): List<BranchDto> = authApi.branches().requireData()

    suspend fun registerStaff(body: RegisterStaffRequest): UserDto = authApi.registerStaff(body).requireData()

    suspend fun updateStaff(id: Long, body: UpdateStaffRequest): UserDto = authApi.updateStaff(id, body).requireData()
}
