/*
 * Turns a per-role content-type function into an index-based one by looking up items[index]; the
 * index must be within items.
 */
package id.positivity.app.feature.roles

import id.positivity.app.core.network.RoleManageDto

class ItemContentTypeLambda(
    private val contentType: (RoleManageDto) -> Any?,
    private val items: List<RoleManageDto>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
