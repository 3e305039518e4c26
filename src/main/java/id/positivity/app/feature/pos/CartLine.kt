/*
 * One cart entry; its subtotal is recomputed on each read as price times quantity.
 */
package id.positivity.app.feature.pos

import id.positivity.app.core.network.MenuDto

data class CartLine(val menu: MenuDto, val qty: Int, val notes: String? = null) {
    val subtotal: Double get() = menu.price * qty
}
