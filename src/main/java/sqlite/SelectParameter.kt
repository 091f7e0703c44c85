/*
 * A column name and the SqlValue kind that Database reads it as.
 */
package sqlite

import kotlin.reflect.KClass

data class SelectParameter(val name: String, val kind: KClass<out SqlValue>)
