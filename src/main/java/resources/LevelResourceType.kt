/*
 * The codes, 0 through 2, that LevelResource stores in its type column.
 */
package resources

enum class LevelResourceType(val value: Long) {
    EARNED(0),
    SPENT(1),
    BOUGHT(2)
}
