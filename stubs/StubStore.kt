// Stands in for the app's REST server: the in-memory data it stores and answers from, with the seed data
// it starts with (a business with one branch, a plan, roles owner/manager/cashier with their permission
// keys, users with known passwords, menu categories and menus). JSON shapes follow core/network's DTOs.
package id.positivity.stubs

import java.time.Clock
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

val stubJson = Json { encodeDefaults = true; explicitNulls = true }

inline fun <reified T> T.toJson(): JsonElement = stubJson.encodeToJsonElement(this)

@Serializable
data class StubBranch(val id: Long, var name: String, var address: String? = null, var phone: String? = null, var is_active: Boolean = true)

@Serializable
data class StubRole(
    val id: Long,
    var name: String,
    var description: String? = null,
    val system_key: String? = null,
    val is_protected: Boolean = false,
    var permissions: List<String> = emptyList(),
)

@Serializable
data class StubPermission(val id: Long, val key: String, val label: String, val description: String? = null, val group: String, val sort_order: Int)

class StubUser(
    val id: Long,
    var username: String,
    var name: String,
    var password: String,
    var roleId: Long,
    var branchId: Long? = 1,
    var email: String? = null,
    var phone: String? = null,
    var avatarUrl: String? = null,
    var status: String = "active",
    var lastLoginAt: String? = null,
) {
    lateinit var store: StubStore
    val role: StubRole get() = store.roles.first { it.id == roleId }
    fun permissions(): List<String> = role.permissions
}

@Serializable
data class StubPlan(val key: String, val label: String, val max_branches: Int, var max_users: Int)

@Serializable
data class StubMenuCategory(val id: Long, var name: String, var description: String? = null, var is_active: Boolean = true)

@Serializable
data class StubMenu(
    val id: Long,
    var category_id: Long,
    var name: String,
    var price: Double,
    var sku: String? = null,
    var description: String? = null,
    var cost_price: Double? = null,
    var is_active: Boolean = true,
    var image_url: String? = null,
)

@Serializable
data class StubOrderItem(
    val id: Long,
    val menu_id: Long,
    val menu_name: String,
    val category_name: String?,
    val qty: Int,
    val price: Double,
    val subtotal: Double,
    val notes: String? = null,
)

class StubOrder(
    val id: Long,
    val invoiceNumber: String,
    val clientMutationId: String?,
    var orderStatus: String,
    var paymentStatus: String,
    val paymentMethod: String,
    val serviceType: String,
    val subtotal: Double,
    val discount: Double,
    val tax: Double,
    val service: Double,
    val grandTotal: Double,
    val notes: String?,
    val customerName: String?,
    val tableNumber: String?,
    val items: List<StubOrderItem>,
    val cashierId: Long,
    val branchId: Long,
    val createdAt: OffsetDateTime,
    var paidAt: OffsetDateTime?,
) {
    val date: LocalDate get() = createdAt.toLocalDate()
}

/** What these payments took by [method] (cash, qris, transfer, ...). */
fun List<StubPayment>.paidBy(method: String) = filter { it.payment_method == method }.sumOf { it.gross_amount }

@Serializable
data class StubPayment(
    val id: Long,
    val order_id: Long,
    val payment_method: String,
    var status: String,
    val gross_amount: Double,
    val fee_amount: Double = 0.0,
    val net_amount: Double,
    val paid_at: String?,
)

@Serializable
data class StubExpenseCategory(val id: Long, var name: String, var description: String? = null)

@Serializable
data class StubExpense(
    val id: Long,
    var category_id: Long,
    var expense_date: String,
    var description: String? = null,
    var amount: Double,
    var notes: String? = null,
    var branch_id: Long? = 1,
)

class StubClosing(
    val id: Long,
    val branchId: Long,
    val date: LocalDate,
    val sales: Double,
    val expense: Double,
    val cash: Double,
    val qris: Double,
    val transfer: Double,
    val notes: String?,
    val closedAt: OffsetDateTime,
    val closerId: Long,
)

/** The business profile and the app settings of the one branch. */
class StubSettings(
    var businessName: String = "Kopi Positif",
    var logoUrl: String? = null,
    var taxPercentage: Double = 0.0,
    var servicePercentage: Double = 0.0,
    var receiptFooter: String? = "Terima kasih!",
    var qrisImageUrl: String? = null,
)

class StubStore {
    var clock: Clock = Clock.systemDefaultZone()
    fun now(): OffsetDateTime = OffsetDateTime.now(clock).withNano(0)
    fun today(): LocalDate = LocalDate.now(clock)

    private var nextId = 1000L
    fun newId() = ++nextId

    lateinit var plan: StubPlan
    val branches = mutableListOf<StubBranch>()
    val roles = mutableListOf<StubRole>()
    val permissionCatalog = mutableListOf<StubPermission>()
    val users = mutableListOf<StubUser>()
    val tokens = mutableMapOf<String, Long>()
    val menuCategories = mutableListOf<StubMenuCategory>()
    val menus = mutableListOf<StubMenu>()
    val orders = mutableListOf<StubOrder>()
    val payments = mutableListOf<StubPayment>()
    val expenseCategories = mutableListOf<StubExpenseCategory>()
    val expenses = mutableListOf<StubExpense>()
    val closings = mutableListOf<StubClosing>()
    var settings = StubSettings()

    /** Uploaded images by file name: content type and bytes, served at files/{name}. */
    val files = mutableMapOf<String, Pair<String, ByteArray>>()

    init {
        seed()
    }

    fun seed() {
        listOf(branches, roles, permissionCatalog, users, menuCategories, menus, orders, payments, expenseCategories, expenses, closings)
            .forEach { it.clear() }
        tokens.clear()
        files.clear()
        nextId = 1000L
        clock = Clock.systemDefaultZone()
        settings = StubSettings()
        plan = StubPlan("pro", "Pro", max_branches = 1, max_users = 6)
        branches += StubBranch(1, "Cabang Utama", "Jl. Merdeka 1, Bandung", "022-555-0101")
        val groups = listOf(
            "Transaksi" to listOf("pos.access" to "Akses kasir (POS)", "orders.access" to "Lihat pesanan", "kitchen.access" to "Layar dapur"),
            "Laporan" to listOf("reports.access" to "Lihat laporan", "closing.access" to "Tutup buku harian"),
            "Menu & Stok" to listOf("menu.manage" to "Kelola menu", "stock.access" to "Lihat stok", "stock.manage" to "Kelola stok"),
            "Keuangan" to listOf("expenses.manage" to "Kelola pengeluaran"),
            "Pelanggan" to listOf("members.access" to "Lihat member", "members.manage" to "Kelola member"),
            "Tim" to listOf("staff.manage" to "Kelola staf", "roles.manage" to "Kelola peran", "attendance.access" to "Absensi"),
            "Pengaturan" to listOf("settings.manage" to "Kelola pengaturan", "floor_plan.manage" to "Kelola denah meja"),
        )
        var n = 0
        groups.forEach { (group, perms) ->
            perms.forEach { (key, label) -> permissionCatalog += StubPermission((++n).toLong(), key, label, null, group, n) }
        }
        val owner = listOf(
            "pos.access", "orders.access", "reports.access", "closing.access", "menu.manage", "expenses.manage",
            "staff.manage", "roles.manage", "settings.manage",
        )
        roles += StubRole(1, "Owner", "Pemilik usaha", "owner", is_protected = true, permissions = owner)
        roles += StubRole(2, "Manager", "Mengelola operasional cabang", "manager", permissions = owner - "roles.manage" - "settings.manage")
        roles += StubRole(3, "Cashier", "Melayani transaksi di kasir", "cashier", permissions = listOf("pos.access", "orders.access", "closing.access"))
        users += StubUser(1, "owner", "Budi Santoso", "owner123", roleId = 1, email = "budi@kopipositif.id", phone = "081200000001")
        users += StubUser(2, "manager", "Sari Wulandari", "manager123", roleId = 2)
        users += StubUser(3, "kasir", "Dewi Lestari", "kasir123", roleId = 3)
        users.forEach { it.store = this }
        menuCategories += StubMenuCategory(1, "Kopi", "Minuman berbasis kopi")
        menuCategories += StubMenuCategory(2, "Non-Kopi")
        menuCategories += StubMenuCategory(3, "Makanan")
        menus += StubMenu(1, 1, "Espresso", 18000.0, "KOP-001")
        menus += StubMenu(2, 1, "Kopi Susu Gula Aren", 22000.0, "KOP-002")
        menus += StubMenu(3, 1, "Cappuccino", 25000.0, "KOP-003")
        menus += StubMenu(4, 2, "Teh Tarik", 15000.0, "NKP-001")
        menus += StubMenu(5, 2, "Cokelat Panas", 20000.0, "NKP-002")
        menus += StubMenu(6, 3, "Roti Bakar", 17000.0, "MKN-001")
        menus += StubMenu(7, 3, "Nasi Goreng", 28000.0, "MKN-002")
    }

    fun addUser(user: StubUser): StubUser = user.also { it.store = this; users += it }

    fun user(id: Long) = users.firstOrNull { it.id == id } ?: fail(404, "User not found.")
    fun branch(id: Long?) = branches.firstOrNull { it.id == id }

    /** The paid payments of [orders]. */
    fun paidOf(orders: List<StubOrder>): List<StubPayment> {
        val ids = orders.map { it.id }.toSet()
        return payments.filter { it.order_id in ids && it.status == "paid" }
    }

    fun userJson(u: StubUser): JsonObject = buildJsonObject {
        put("id", u.id)
        put("username", u.username)
        put("name", u.name)
        put("email", u.email)
        put("phone", u.phone)
        put("avatar_url", u.avatarUrl)
        put("is_super_admin", false)
        put("status", u.status)
        put("role", buildJsonObject {
            put("id", u.role.id)
            put("name", u.role.name)
            put("system_key", u.role.system_key)
            put("is_protected", u.role.is_protected)
        })
        put("permissions", JsonArray(u.permissions().map(::JsonPrimitive)))
        put("plan", buildJsonObject {
            put("key", plan.key)
            put("label", plan.label)
            put("max_branches", plan.max_branches)
            put("max_users", plan.max_users)
            put("users_count", users.size)
        })
        put("branch", branch(u.branchId)?.toJson() ?: kotlinx.serialization.json.JsonNull)
        put("last_login_at", u.lastLoginAt)
    }

    fun menuJson(m: StubMenu): JsonObject = JsonObject(
        m.toJson().let { it as JsonObject } + ("category" to (menuCategories.firstOrNull { it.id == m.category_id }?.toJson()
            ?: kotlinx.serialization.json.JsonNull)),
    )

    fun person(id: Long?, name: String?): JsonObject = buildJsonObject {
        put("id", id)
        put("name", name)
    }

    fun orderJson(o: StubOrder): JsonObject = buildJsonObject {
        put("id", o.id)
        put("invoice_number", o.invoiceNumber)
        put("client_mutation_id", o.clientMutationId)
        put("order_status", o.orderStatus)
        put("payment_status", o.paymentStatus)
        put("service_type", o.serviceType)
        put("subtotal", o.subtotal)
        put("discount_amount", o.discount)
        put("tax_amount", o.tax)
        put("service_amount", o.service)
        put("grand_total", o.grandTotal)
        put("notes", o.notes)
        put("customer_name", o.customerName)
        put("table_number", o.tableNumber)
        put("items_qty_sum", o.items.sumOf { it.qty })
        put("items", JsonArray(o.items.map { it.toJson() }))
        put("cashier", person(o.cashierId, users.firstOrNull { it.id == o.cashierId }?.name))
        put("branch", person(o.branchId, branch(o.branchId)?.name))
        put("created_at", o.createdAt.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
        put("paid_at", o.paidAt?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
    }
}
