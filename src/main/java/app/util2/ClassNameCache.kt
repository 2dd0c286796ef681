/*
 * Caches each KClass's JVM class name in a shared concurrent map, filling entries lazily on first
 * lookup.
 */
@file:JvmName("ClassNameCache")

package app.util2

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

@JvmField
val names = ConcurrentHashMap<KClass<*>, String>()

fun KClass<*>.getClassName(): String {
    var name = names[this]
    if (name == null) {
        name = this.java.name
        names[this] = name
    }
    return name
}
