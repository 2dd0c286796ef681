/*
 * Shows a scrollable table of a document's sub-entries inside a swipe-to-refresh root and reloads
 * it each time the screen resumes or the user pulls to refresh. The adapter is made in onAttach,
 * the view model field is set in onCreate, and onViewCreated wires refresh, header scroll and the
 * initial loading state. getData collects results from SubDocumentDataFetcher and switches between
 * the loading, table and empty views. The binding exists only between onCreateView and
 * onDestroyView, so every view update goes through a null-safe call.
 */
package app.document.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.document.DocumentViewModel
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.document.SubDocumentAdapter
import com.garvatia.aino.databinding.FragmentSubDocumentBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import app.document.SubDocumentDataFetcher
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubDocumentFragment : BaseNetworkFragment() {

    private var binding: FragmentSubDocumentBinding? = null

    private val viewModel: DocumentViewModel by viewModel()

    private var adapter: SubDocumentAdapter? = null

    /**
     * True until the first loading result; onViewCreated already shows the loading view, so that
     * first result does not set it again.
     */
    private var firstLoad = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter = SubDocumentAdapter(navigationHelper)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The document_id argument, or 0 when arguments or the key are missing, is stored in the
        // view model's cacheDuration before any load.
        viewModel.cacheDuration = arguments?.getLong("document_id", 0L) ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding =
            FragmentSubDocumentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null

    }

    override fun onResume() {
        super.onResume()
        // Clearing loaded before each fetch lets a loading result disable the refresh gesture.
        viewModel.loaded = false
        getData()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.root?.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.loaded = false
                getData()

            }
        })
        // Keep the header scrolled in step with the table
        binding?.diagonalRecyclerView?.setOnScrollChangeListener { _: View?, scrollX: Int, _: Int, _: Int, _: Int ->
            binding!!.scrollHeader.scrollX = scrollX
        }

        // The header does not scroll by touch
        binding?.scrollHeader?.setOnTouchListener { _, _ -> true }
        // Skipped when no activity is attached; otherwise the rows get a minimum width of 1160.5
        // dp in pixels and the screen starts with only the loading view visible.
        activity?.let { activity ->
            binding?.diagonalRecyclerView?.linearLayout?.minimumWidth =
                ViewUtils.dpToPxFromFragment(activity, 1160.5f)
            binding?.diagonalRecyclerView?.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
            binding?.diagonalRecyclerView?.recyclerView?.adapter = adapter
            binding?.diagonalRecyclerView?.recyclerView?.overScrollMode = View.OVER_SCROLL_NEVER
            binding?.linearLoadingView?.visibility = View.VISIBLE
            binding?.linearTable?.visibility = View.GONE
            binding?.linearEmptyView?.visibility = View.GONE


        }

    }




    fun getData() {
        // Each call starts a new collection: fetch runs on the IO dispatcher, while results are
        // handled on the view lifecycle scope, which cancels collection when the view is
        // destroyed.
        flow { emitAll(SubDocumentDataFetcher(viewModel).fetch()) }
            .flowOn(Dispatchers.IO)
            .onEach { result ->
                if (result.isLoading) {
                    if (!viewModel.loaded) {
                        binding?.root?.isEnabled = false
                        // Only loads after the first one swap the table or empty view back to the
                        // loading view.
                        if (!firstLoad) {
                            binding?.linearLoadingView?.visibility = View.VISIBLE
                            binding?.linearTable?.visibility = View.GONE
                            binding?.linearEmptyView?.visibility = View.GONE
                        }
                    }
                    firstLoad = false
                } else if (result.isSuccess) {
                    binding?.root?.isEnabled = true
                    binding?.root?.isRefreshing = false
                    binding?.linearLoadingView?.visibility = View.GONE
                    // Aligns the rows with the header's current scroll so columns match after a
                    // reload.
                    binding?.diagonalRecyclerView?.scrollX = binding?.scrollHeader?.scrollX ?: 0
                    // A success result must carry data, otherwise this throws.
                    val list = result.data!!
                    adapter?.setList(list)
                    if (list.isEmpty()) {
                        binding?.linearEmptyView?.visibility = View.VISIBLE
                        binding?.linearTable?.visibility = View.GONE
                    } else {
                        binding?.linearTable?.visibility = View.VISIBLE
                        binding?.linearEmptyView?.visibility = View.GONE

                    }

                } else if (result.isFail) {
                    binding?.root?.isEnabled = true
                    binding?.root?.isRefreshing = false
                    handleError(result.throwable, result.status, viewModel.loaded)

                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

    }

}
