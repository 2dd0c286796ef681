/*
 * Bottom sheet that takes a JSON list and a result key from its arguments, loads the list through
 * the view model into a FilterListAdapter, and lets the user edit the rows. Price fields open a
 * calculator screen, and the value comes back through a fragment result. On confirm, the adapter's
 * data is serialized back to JSON and returned under the caller's key. The adapter is created in
 * onAttach, before onCreate registers the result listeners and onViewCreated wires up the list.
 * selectedPosition links a tapped row to the result that later arrives for it.
 */
package com.garvatia.aino.ui.filter

import app.filter2.FilterListAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.base.BaseBottomSheetFragment
import app.ui.binding.FilterViewBinding
import com.garvatia.aino.databinding.DialogFilterBinding as ItemBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import app.filter.FilterCompareClickListener
import app.filter.FilterResetClickListener
import app.filter.FilterViewModel
import app.ui.DateTimeJsonAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.GsonBuilder
import org.joda.time.DateTime
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class DialogFilterFragment : BaseBottomSheetFragment() {
    private val viewModel: FilterViewModel by viewModel()

    private var binding: ItemBinding? = null
    @JvmField var adapter: FilterListAdapter? = null
    /**
     * Only the first emission fills the adapter, so later emissions never replace rows the user
     * has already edited.
     */
    private var isFirstLoad = true
    private var requestKey = ""
    var price1RequestKey = ""
    var price2RequestKey = ""
    private var listJson = ""
    /**
     * Set when a price field is tapped, then read by both result listeners to find the row to
     * update.
     */
    var selectedPosition = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Both keys share one time value and differ by suffix, so time T gives "T1" and "T2" and
        // the two listeners never collide.
        price1RequestKey = "${System.currentTimeMillis()}1"
        price2RequestKey = "${System.currentTimeMillis()}2"

        // If the arguments are missing, toString() on the null result yields the text "null".
        requestKey = arguments?.getString("request_key", "").toString()
        listJson = arguments?.getString("list", "").toString()

        // A picked price is stored in the selected row's model and shown in that row
        setFragmentResultListener(price1RequestKey) { _, data ->
            val price = data.getLong("result", 0L)
            // Null when the row is not laid out. The model is still updated, but the text update
            // is skipped.
            val itemView = adapter?.recyclerView?.findViewHolderForAdapterPosition(selectedPosition)?.itemView
            val itemBinding = itemView?.let { FilterViewBinding.bindPriceFilter(it) }
            val model = adapter?.data?.get(selectedPosition)
            model?.price1 = price
            (itemBinding?.secondItem as TextInputEditText?)?.setText(configService.format(price, true, true))
        }

        // Same flow as the first price, but it writes price2 and the row's paint field.
        setFragmentResultListener(price2RequestKey) { _, data ->
            val price = data.getLong("result", 0L)
            val itemView = adapter?.recyclerView?.findViewHolderForAdapterPosition(selectedPosition)?.itemView
            val itemBinding = itemView?.let { FilterViewBinding.bindPriceFilter(it) }
            val model = adapter?.data?.get(selectedPosition)
            model?.price2 = price
            (itemBinding?.paint as TextInputEditText?)?.setText(configService.format(price, true, true))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves the fragment to attach the returned root itself.
        val binding = ItemBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding frees the destroyed view. Every other use goes through a null-safe
        // call.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.labelView?.text = "فیلتر و جستجو"

        binding?.tertiaryView?.setOnClickListener {
            dismiss()
        }

        binding?.changePriceView?.setOnClickListener(FilterResetClickListener(this))

        binding?.secondaryLabel?.layoutManager = LinearLayoutManager(context)

        binding?.secondaryLabel?.adapter = adapter
        // Keeps up to 20 off-screen row views before they are recycled.
        binding?.secondaryLabel?.setItemViewCacheSize(20)
        // A changed row is redrawn in its own view: each field's watcher writes into that row's model.
        (binding?.secondaryLabel?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // The loading layout shows until setList supplies the rows.
        adapter?.setEmptyView(R.layout.loading_view)

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.getData(listJson)
            .onEach {
                if (isFirstLoad) {
                    isFirstLoad = false
                    adapter?.setList(it)
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        binding?.primaryView?.setOnClickListener {
            // DateTime values in the rows need their own Gson adapter. If adapter is null, toJson
            // gives "null".
            setFragmentResult(requestKey, bundleOf("list" to GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create().toJson(adapter?.data)))
            dismiss()
        }

        adapter?.setOnItemChildClickListener(FilterCompareClickListener(this))

        // For either price field, this records the row position and opens the calculator with the
        // matching key, so the result returns to the matching listener. Other ids are ignored.
        adapter?.j = { id, dataId ->
            when (id) {
                R.id.txt_price1 -> {
                    dataId?.let {
                        selectedPosition = it

                        val bundle = Bundle()

                        bundle.putString(
                            "request_key",
                            price1RequestKey
                        )

                        findNavController().navigate(
                            R.id.action_dialogFilterFragment_to_calculatorFragment,
                            bundle
                        )
                    }
                }

                R.id.txt_price2 -> {
                    dataId?.let {
                        selectedPosition = it

                        val bundle = Bundle()

                        bundle.putString(
                            "request_key",
                            price2RequestKey
                        )

                        findNavController().navigate(
                            R.id.action_dialogFilterFragment_to_calculatorFragment,
                            bundle
                        )
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // onAttach runs before onCreate and onViewCreated, so both see a non-null adapter.
        adapter = FilterListAdapter(this, requireActivity(), configService)
    }
}
