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
import app.ui.listeners.FragmentCallbacks
import com.garvatia.aino.R
import databinding.FragmentSortBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.businessinfo.RefreshTabSortListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.sort.SortViewModel

class DialogSortFragment : BaseBottomSheetFragment() {
    private var binding: FragmentSortBinding? = null
    private var adapter: SortAdapter? = null
    private var requestKey = ""
    private var jsonList = ""
    private var listName = ""
    private val viewModel: SortViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read once per fragment instance. A missing key falls back to an empty
        // string.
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
        // Dropping the binding lets the destroyed view hierarchy be released while the fragment
        // instance stays alive.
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
            .onEach { adapter?.setList(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
        adapter?.onItemClickListener = FragmentCallbacks(9, this@DialogSortFragment)
        adapter?.onItemChildClickListener = RefreshTabSortListener(1, this@DialogSortFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter is built in onAttach and lives as long as the fragment, so each recreated
        // view reuses it and keeps its list. Only taps on btn_clean are reported as child clicks.
        adapter = SortAdapter(R.layout.item_sort, null).also {
            it.addChildClickViewIds(R.id.btn_clean)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
