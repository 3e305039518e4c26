/*
 * Turns a per-role key function into an index-based one via items[index]; an out-of-range index
 * throws.
 */
package id.positivity.app.feature.roles

import id.positivity.app.core.network.RoleManageDto

class ItemKeyLambda(
    private val key: (RoleManageDto) -> Any,
    private val items: List<RoleManageDto>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
