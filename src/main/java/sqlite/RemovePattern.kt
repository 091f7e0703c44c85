/*
 * Database.delete wraps the where condition in NOT for EXCEPT_ONE.
 */
package sqlite

enum class RemovePattern {
    // Every row that does not match the where values is deleted.
    EXCEPT_ONE,
    // The rows that match the where values are deleted.
    JEST_ONE
}
