/*
 * Shows a sort list in a bottom sheet. onCreate reads a request key, a JSON list and a list name
 * from the arguments. onAttach builds the adapter, and onViewCreated attaches it to the
 * RecyclerView. onViewCreated then asks the view model for the sort list and passes each emission
 * to SortDataLoader. Item clicks and clean-button clicks go to listeners that receive this
 * fragment.
 */
package com.garvatia.aino.ui.sort

import adapters.SortAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseBottomSheetFragment
import app.ui.sort.SortClickListener
import com.garvatia.aino.R
import com.garvatia.aino.databinding.FragmentSortBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.sort.SortCleanClickListener
import app.ui.sort.SortDataLoader
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.sort.SortViewModel

class DialogSortFragment : BaseBottomSheetFragment() {
    private var binding: FragmentSortBinding? = null
    var adapter: SortAdapter? = null
    var requestKey = ""
    private var jsonList = ""
    var listName = ""
    private val viewModel: SortViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the safe call yields null, and toString turns that into the
        // text "null" rather than the empty default.
        requestKey = arguments?.getString("request_key", "").toString()
        jsonList = arguments?.getString("list", "").toString()
        listName = arguments?.getString("list_name", "").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSortBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every later binding access uses safe calls, so clearing it here turns them into no-ops.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.toolbarTitle?.text = "مرتب کردن براساس"

        binding?.btnNavigateBack?.setOnClickListener {
            dismiss()
        }
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
        }?.adapter = adapter
        viewModel.getSortList(jsonList, listName)
            .onEach(SortDataLoader(this)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
        adapter?.setOnItemClickListener(SortClickListener(this@DialogSortFragment))
        adapter?.setOnItemChildClickListener(SortCleanClickListener(this@DialogSortFragment))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is created on attach, so it already exists when onViewCreated wires it; it
        // starts with null data.
        adapter = SortAdapter(R.layout.item_sort, null).also {
            // Registering btn_clean as a child click view lets SortCleanClickListener receive its
            // taps.
            it.addChildClickViewIds(R.id.btn_clean)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
