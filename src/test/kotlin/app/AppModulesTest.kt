/*
 * Reads the Koin graph that the application started under Robolectric. It resolves every
 * definition whose primary type is a ViewModel, plus four shared types, and checks that each
 * lookup returns an instance of that type.
 */
package app.di

import android.preference.PreferenceManager
import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.api.BusinessService
import app.ui.BusinessImageLoader
import app.ui.DatabaseHelper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.annotation.KoinInternalApi
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The program's Koin modules, as MainApplication starts them, with a business chosen:
 * every view model they declare, and the shared parts the screens inject, are built from the graph.
 */
@RunWith(RobolectricTestRunner::class)
class AppModulesTest {
    private val context = RuntimeEnvironment.getApplication()

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDeclaredViewModelIsBuiltFromTheGraph() {
        // db_path is committed before any lookup, so definitions that open the database find a
        // file name.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("db_path", "modules.db").commit()
        // MainApplication started Koin with the four modules of AppModules
        val koin = GlobalContext.get()

        // instanceRegistry is internal Koin API, which is why the test opts in.
        val viewModels = koin.instanceRegistry.instances.values.map { it.beanDefinition }
            .filter { ViewModel::class.java.isAssignableFrom(it.primaryType.java) }
        // Requiring more than 30 matches stops a filter that finds nothing from passing with an
        // empty loop.
        assertTrue(viewModels.size > 30)
        for (definition in viewModels) {
            // The message is the type's simple name, so a failing definition is named in the
            // report.
            assertTrue(definition.primaryType.simpleName!!, definition.primaryType.isInstance(koin.get<Any>(definition.primaryType)))
        }
        for (shared in listOf(BusinessApi::class, BusinessService::class, DatabaseHelper::class, BusinessImageLoader::class)) {
            assertTrue(shared.isInstance(koin.get<Any>(shared)))
        }
        // The lookups created modules.db, and it is deleted so later tests start without it.
        context.deleteDatabase("modules.db")
    }
}
