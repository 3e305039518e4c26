/*
 * Stored by name, so renaming a constant breaks the DAO's query literals.
 */
package id.positivity.app.feature.pos.offline

enum class OutboxStatus {
    Pending,
    Syncing,
    Synced,
    Failed,
}
