/*
 * Koin definition that opens a private SharedPreferences file whose name is derived from the
 * Context's package name.
 */
package app.di

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val SharedPreferencesProvider: Any = invoke@{ it: Scope, params: ParametersHolder ->
    try {
        it.get() as Context
    } catch (e: Exception) {
        // A failed Context lookup is rethrown with a message that points to androidContext()
        // setup.
        throw sb.b_2("Can't resolve Context instance. Please use androidContext() function in your KoinApplication configuration.", 1)
    }.let {
        // For example, package name com.example.app opens "com.example.app_preferences", which is
        // readable only by this app.
        it.getSharedPreferences("${it.packageName}_preferences", Context.MODE_PRIVATE)
    }
}
