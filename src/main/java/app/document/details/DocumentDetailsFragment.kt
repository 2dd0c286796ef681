/*
 * Shows one document's details and lets the user delete it after a confirmation dialog. The
 * document id comes from the fragment arguments and is kept in viewModel.cacheDuration, which the
 * delete call uses. Each load resets viewModel.loaded and then runs DocumentDetailsFetch on IO,
 * and DocumentDetailsDataCollector renders each emission on the main thread. The binding exists
 * from onCreateView to onDestroyView. Flows are launched in the view lifecycle scope, so they stop
 * when the view is destroyed.
 */
package app.document.details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.document.DocumentViewModel
import app.ui.click.ConfirmationDialog
import app.ui.SnackbarUtils
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.databinding.FragmentDocumentDetailsBinding as TabListsBinding
import app.document.DocumentDetailsFetch
import kotlinx.coroutines.flow.flow
import com.garvatia.aino.model.Resource
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class DocumentDetailsFragment : BaseNetworkFragment() {

    /**
     * Null outside the view's lifetime, which is why every access uses ?.
     */
    var binding: TabListsBinding? = null

    val viewModel: DocumentViewModel by viewModel()

    /**
     * Comes from the "activity_nav" argument and is false when that argument is missing.
     */
    @JvmField var activityNav = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, the id is 0L.
        viewModel.cacheDuration = arguments?.getLong("document_id", 0L) ?: 0L
        activityNav = arguments?.getBoolean("activity_nav", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = TabListsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Resetting loaded before each load lets the collector disable refresh during the first
        // emission. Reloading here also refreshes the data whenever the fragment comes back to the
        // foreground.
        viewModel.loaded = false
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            refresh?.setOnRefreshListener {
                viewModel.loaded = false
                loadData()
            }
            btnDelete?.setOnClickListener {
                ConfirmationDialog(
                    "سند حساب",
                    "سند حساب حذف شود؟",
                    "حذف شود",
                    listener = DeleteDialogListener()
                ).show(
                    childFragmentManager, ConfirmationDialog::class.java.simpleName
                )
            }
            // The edit button opens the document in the form.
            btnEdit?.setOnClickListener(DocumentDetailsEditClickListener(1, this@DocumentDetailsFragment))
        }
    }

    /**
     * Builds a cold flow in which DocumentDetailsFetch, invoked as a function, emits into the
     * flow's collector. flowOn keeps the fetch on IO while onEach renders on the scope's main
     * dispatcher. Each call starts its own collection. The fragment calls it from onResume, after
     * the view exists, because viewLifecycleOwner is unavailable without a view.
     */
    fun loadData() {
        flow { DocumentDetailsFetch(viewModel)(this) }
            .flowOn(Dispatchers.IO)
            .onEach { DocumentDetailsDataCollector(it, this).collect() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    inner class DeleteDialogListener : ConfirmationDialog.ConfirmationListener {
        override fun onDialogDoneClick(dialog: ConfirmationDialog) {
            // Deletes the id read in onCreate. Each result state is rendered on the main thread by
            // a fresh DeleteResultCollector bound to this dialog.
            viewModel.deleteDocument(viewModel.cacheDuration)
                .flowOn(Dispatchers.IO)
                .onEach { DeleteResultCollector(dialog).collect(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        override fun onDialogCancelClick(dialog: ConfirmationDialog) {
            dialog.dismiss()
        }

        inner class DeleteResultCollector(private val dialog: ConfirmationDialog) {
            fun collect(resource: Resource<*>) {
                when {
                    resource.isLoading -> dialog.showLoading()

                    // On success the dialog is dismissed, a short snackbar is shown, and the
                    // fragment leaves with a back press.
                    resource.isSuccess -> {
                        dialog.hideLoading()
                        dialog.dismiss()
                        SnackbarUtils
                            .make(snackbarView, "سند با موفقیت حذف شد", Snackbar.LENGTH_SHORT, 200)
                            ?.show()
                        activity?.onBackPressed()
                    }

                    resource.isFail -> {
                        dialog.dismiss()
                        dialog.hideLoading()
                        // Unlike the details collector, this always passes true as the loaded
                        // flag.
                        handleError(resource.throwable, resource.status, true)
                    }
                }
            }
        }
    }
}
