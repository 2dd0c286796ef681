/*
 * Responds to taps and pull-to-refresh on the business list. A tap on a row of view type 1 either
 * opens the subscribe screen for an expired business the user owns, opens an update dialog when
 * the version is not 2, or opens the business's own database. Opening first looks for a readable
 * local file named after the business id with a SQLite header. If it finds one, it closes the
 * current database, saves the path to prefs, reloads the Koin modules and navigates to the main
 * business screen. Otherwise it clears the file and starts a download whose progress
 * BusinessDatabaseDownloadCollector handles.
 */
package app.business.callbacks

import com.chad.library.adapter.base.BaseQuickAdapter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.BusinessItems
import com.garvatia.aino.model.SubBusinessType
import com.garvatia.aino.ui.business.fragment.BusinessFragment
import com.garvatia.aino.databinding.ItemBusinessBinding
import app.di.AppModules.coreModule
import app.di.AppModules.dataModule
import app.di.AppModules.featureModule
import app.di.AppModules.useCaseModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.chad.library.adapter.base.listener.OnItemClickListener
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import app.ui.Clock
import app.business.account.DownloadDatabaseContinuation
import java.io.FileReader

class BusinessItemListener(private val fragment: BusinessFragment) :
    SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only rows of view type 1 react, and the cast below relies on those rows holding
        // BusinessItems.
        if (adapter.getItemViewType(position) == 1) {
            // The holder is null when the row is not laid out; it is used only to show a progress
            // bar during a download.
            val holder = adapter.recyclerView.findViewHolderForAdapterPosition(position)
            val item = adapter.data[position] as BusinessItems

            if (item.expire) {
                // An expired business that the user does not own does nothing on tap.
                if (item.type == SubBusinessType.OWNER) {
                    try {
                        val bundle = Bundle()
                        bundle.putLong("business_id", item.id)
                        bundle.putString("business_reference_code", item.referenceCode)
                        // Navigation exceptions are caught and ignored, so a failed navigation
                        // simply leaves the user on the list.
                        fragment.findNavController().navigate(
                            R.id.action_businessFragment_to_subscribeFragment,
                            bundle,
                            null
                        )
                    } catch (e: Exception) {
                    }
                }
            } else {
                // Any version other than 2 goes to the update dialog with the cancelable and
                // database flags set, and no database is opened.
                if (item.version != 2) {
                    try {
                        val bundle = Bundle()
                        bundle.putBoolean("cancelable", true)
                        bundle.putBoolean("database", true)
                        fragment.findNavController().navigate(
                            R.id.action_businessFragment_to_dialogUpdateFragment,
                            bundle,
                            null
                        )
                    } catch (e: Exception) {
                    }
                } else {
                    // The file name comes from the business id, e.g. id 42 gives 42.db in the
                    // app's database directory.
                    val path = "${item.id}.db"
                    val file = fragment.context?.getDatabasePath(path)
                    if (file != null) {
                        if (file.exists() && file.canRead()) {
                            // Reuse the local copy only if it starts with the SQLite file header
                            val isDatabase = try {
                                val reader = FileReader(file)
                                val buffer = CharArray(16)
                                // Sixteen characters are read because the expected header string
                                // is 15 visible characters plus a trailing NUL.
                                reader.read(buffer, 0, 16)
                                val header = String(buffer)
                                reader.close()
                                header == "SQLite format 3\u0000"
                            } catch (e: Exception) {
                                // A file that throws while being read is deleted and treated as
                                // not a database, which falls through to a fresh download.
                                file.delete()
                                false
                            }

                            // When the header does not match, the file is left here, but
                            // deleteDatabase removes it before the download starts.
                            if (isDatabase) {
                                // The open database is closed before db_path is changed, so no
                                // connection is left on the previous file.
                                fragment.sessionStore.getDatabase()?.close()
                                fragment.prefs.putString("db_path", file.toString())

                                // Reload the DI modules so they pick up the new database path
                                val newModules = listOf(
                                    coreModule,
                                    dataModule,
                                    featureModule,
                                    useCaseModule
                                )
                                unloadKoinModules(newModules)
                                loadKoinModules(
                                    listOf(
                                        coreModule,
                                        dataModule,
                                        featureModule,
                                        useCaseModule
                                    )
                                )

                                try {
                                    // The cached Clock value and the sync settings for the item's
                                    // financialId are reset before navigating, so they are not
                                    // carried over from the previous database.
                                    Clock.cachedValue = null
                                    fragment.syncManager.resetSetting(item.financialId)
                                    fragment.findNavController().navigate(
                                        R.id.action_businessFragment_to_mainBusinessFragment,
                                        null,
                                        null
                                    )
                                } catch (e: Exception) {
                                }

                                // Returning here skips the download path; it is reached only when
                                // a valid local copy was found.
                                return
                            }
                        } else {
                            // A file that exists but cannot be read is deleted, and the code goes
                            // on to download it again.
                            file.delete()
                        }
                    }

                    // With no holder the binding is null, and the download still runs without a
                    // visible progress bar.
                    val downloadBinding = holder?.itemView?.let { ItemBusinessBinding.bind(it) }
                    downloadBinding?.progressBar?.visibility = View.VISIBLE

                    // Closing the current database and deleting any existing file clears the
                    // destination before the download writes to it.
                    fragment.sessionStore.getDatabase()?.close()

                    fragment.context?.deleteDatabase("${item.id}.db")

                    val destinationFile = fragment.context?.getDatabasePath("${item.id}.db")
                    val viewModel = fragment.viewModel
                    val businessId = item.id
                    // destinationFile is null when the fragment has no context, and it is passed
                    // on to both the use case and the collector unchanged.
                    val useCase = DownloadDatabaseContinuation(viewModel, businessId, destinationFile)

                    // Each emitted resource is passed to the collector's emit in the fragment's
                    // view lifecycle scope, so handling stops when the fragment's view is
                    // destroyed.
                    flow { useCase.invoke(this) }
                        .flowOn(Dispatchers.IO)
                        .onEach(
                            BusinessDatabaseDownloadCollector(
                                file = destinationFile,
                                fragment = fragment,
                                items = item,
                                binding = downloadBinding
                            )::emit
                        )
                        .launchIn(fragment.viewLifecycleOwner.lifecycleScope)
                }
            }
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh reloads the whole business list.
        fragment.loadBusinesses()
    }
}
