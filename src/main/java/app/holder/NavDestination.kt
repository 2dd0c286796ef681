/*
 * Returns true when this destination, or any parent graph enclosing it, carries the given id.
 */
package app.holder

import androidx.annotation.IdRes
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy

fun NavDestination.hasDestinationWithId(@IdRes destinationId: Int): Boolean {
    return hierarchy.any { it.id == destinationId }
}
