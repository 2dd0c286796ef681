/*
 * Handles the outcome of downloading a business database into the given File. On success, when
 * that file exists, its path is stored in prefs under "db_path", the Koin dataModule and
 * featureModule are unloaded and reloaded, the Clock cache is cleared, sync settings for the
 * business's financialId are reset and the app navigates to the main business screen. On error the
 * message is shown and the item's progress bar is hidden; loading states are ignored.
 */
package app.business.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.databinding.ItemBusinessBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.model.DownloadResource
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.google.android.material.snackbar.Snackbar
import app.di.AppModules
import kotlinx.coroutines.flow.FlowCollector
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import app.ui.Clock
import app.ui.SnackbarUtils
import java.io.File

class BusinessDatabaseDownloadCollector(
    private val file: File?,
    private val fragment: BusinessFragment,
    private val items: BusinessItems,
    private val binding: ItemBusinessBinding?
) : FlowCollector<DownloadResource<Nothing>> {

    /**
     * Collects a value from a [DownloadResource] within a suspending function.
     * This function defines how each emitted value from the flow is processed.
     *
     * @param value The value of type [DownloadResource] emitted by the flow.
     */

    override suspend fun emit(value: DownloadResource<Nothing>) {
        when {
            value.isSuccess -> {
                // A null or missing file makes success a no-op, so nothing changes, including the
                // progress bar.
                if (file != null) {
                    if (file.exists()) {
                        // Stored before the modules reload, so the rebuilt definitions read the
                        // new path.
                        fragment.prefs.putString("db_path", file.toString())
                        // Reload the modules so they pick up the new database path
                        unloadKoinModules(
                            listOf(
                                AppModules.dataModule,
                                AppModules.featureModule
                            )
                        )
                        loadKoinModules(
                            listOf(
                                AppModules.dataModule,
                                AppModules.featureModule
                            )
                        )
                        // Any exception from these three steps is swallowed; by then the path and
                        // modules are already switched, so a failed navigation (findNavController
                        // throws when no NavController is found) leaves the user on this screen
                        // with the new database loaded.
                        try {
                            Clock.cachedValue = null
                            fragment.syncManager.resetSetting(items.financialId)
                            fragment.findNavController()
                                .navigate(R.id.action_businessFragment_to_mainBusinessFragment)
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            value.isError -> {
                SnackbarUtils.make(
                    fragment.snackbarView,
                    value.errorMessage,
                    Snackbar.LENGTH_LONG,
                    500
                )?.show()
                // The progress bar is hidden only on this error path.
                binding?.progressBar?.visibility = View.GONE
            }
        }
    }
}
