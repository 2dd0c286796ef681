/*
 * Lets the user pick products, services or both from a dialog that shows a horizontal group strip
 * above a vertical item list, both filled from the view model's product flow. Adapters are built
 * in onAttach, keys and filters are set in onCreate, and the views are wired in onViewCreated, so
 * each step relies on the one before it. Every reload goes through loadItems, which onResume and
 * both fragment result listeners call after clearing isFilterLoaded. Clicks, scrolling, refresh
 * and typing are all passed to listener objects that receive this fragment.
 */
package com.garvatia.aino.ui.choose

import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import app.adapter.transaction.GroupTopAdapter
import app.adapter.transaction.ProductListAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.BaseFragment
import com.garvatia.aino.R
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.ui.binding.MultiLayoutBinding
import com.garvatia.aino.model.FilterListModel as FilterItem
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.filter.FilterRules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import listener.ChooseClickListener
import listener.ChooseLoadListener
import listener.ChooseRefreshListener
import listener.ChooseScrollListener
import listener.ChooseSecondClickListener
import listener.ChooseTextWatcher
import listener.ProductChooseCollector
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.product.viewmodel.ProductViewModel

class ProductChooseFragment : BaseFragment() {

    var requestKeyOne = ""
    var requestKeyTwo = ""
    var requestKey = ""
    var binding: MultiLayoutBinding? = null

    val viewModel: ProductViewModel by viewModel()
    var productListAdapter: ProductListAdapter? = null
    var groupTopAdapter: GroupTopAdapter? = null
    var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each key is a timestamp plus its own suffix, so the two keys differ even within one
        // millisecond: 1000 gives "10001" and "10002".
        requestKeyOne = System.currentTimeMillis().toString() + "1"
        requestKeyTwo = System.currentTimeMillis().toString() + "2"
        requestKey = arguments?.getString("request_key", "").toString()

        // The filters are rebuilt on every onCreate and then cut by type: "service" drops two
        // leading entries, "product" drops one, and any other type keeps them all.
        viewModel.categoryFilters = FilterRules.createProductFilters(context)

        // Drop the leading filter entries that do not apply to the requested type
        arguments?.getString("type", "")?.apply {
            if (this == "product") {
                viewModel.isProductLoaded = true
                viewModel.categoryFilters = viewModel.categoryFilters.drop(1)
            } else if (this == "service") {
                viewModel.isSaving = true
                viewModel.categoryFilters = viewModel.categoryFilters.drop(1)
                viewModel.categoryFilters = viewModel.categoryFilters.drop(1)
            }
        }
        
        // A result on this key reloads with the current filters unchanged.
        setFragmentResultListener(requestKeyOne) { _, _ ->
            viewModel.isFilterLoaded = false
            loadItems()
        }
        // A result on this key carries a JSON filter list under "list". The DateTime adapter lets
        // Gson parse date fields, and the parsed list replaces the current filters before the
        // reload.
        setFragmentResultListener(requestKeyTwo) { _, bundle ->
            val json = bundle.getString("list", "")
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            val type = object : TypeToken<MutableList<FilterItem>>() {}.type
            viewModel.categoryFilters = gson.fromJson(json, type)
            viewModel.isFilterLoaded = false
            loadItems()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MultiLayoutBinding.inflateProduct(inflater, container)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared so the destroyed view is not held; every later use of binding is
        // null-safe.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorBackground, true, R.color.colorBackground, true)
        // Every resume fetches again, so the list is refreshed when the user returns from another
        // screen.
        viewModel.isFilterLoaded = false
        loadItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.titleText?.text = "انتخاب کالا / خدمت"
        binding?.scrollView?.visibility = View.GONE

        // The type flags set in onCreate narrow the title; if neither flag is set, the combined
        // title stays.
        if (viewModel.isProductLoaded){
            binding?.titleText?.text = "انتخاب کالا"
        }else if (viewModel.isSaving){
            binding?.titleText?.text = "انتخاب خدمت"
        }

        (binding?.fieldFive as RecyclerView?)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (binding?.fieldFive as RecyclerView?)?.adapter = groupTopAdapter

        (binding?.fieldFour as RecyclerView?)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (binding?.fieldFour as RecyclerView?)?.adapter = productListAdapter
        productListAdapter?.setEmptyView(R.layout.loading_view)

        // The number tells the shared listener classes which control fired: 0 for the buttons and
        // 1 for the inputs.
        binding?.buttonOne?.setOnClickListener(ChooseClickListener(this, 0))
        binding?.buttonTwo?.setOnClickListener(ChooseSecondClickListener(this, 0))
        binding?.inputFive?.setOnClickListener(ChooseClickListener(this, 1))
        (binding?.fieldThree as SwipeRefreshLayout?)?.setOnRefreshListener(ChooseRefreshListener(this))
        (binding?.fieldFour as RecyclerView?)?.addOnScrollListener(ChooseScrollListener(this))
        (binding?.fieldOne as EditText?)?.addTextChangedListener(ChooseTextWatcher(this))
        groupTopAdapter?.setOnItemClickListener(ChooseLoadListener(this))
        productListAdapter?.setOnItemClickListener(ChooseRefreshListener(this))
        productListAdapter?.setOnItemLongClickListener(ChooseLoadListener(this))
        binding?.inputFour?.setOnClickListener(ChooseSecondClickListener(this, 1))
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    fun loadItems() {
        val flow = viewModel.getProducts().flowOn(Dispatchers.IO)
        // Collection is bound to the view lifecycle, so it is cancelled when the view is
        // destroyed, and loadItems needs a live view. Fetching runs on IO, while the collector
        // receives items on the scope's main dispatcher. Each call starts a new collection.
        flow.onEach(ProductChooseCollector(this)::invoke).launchIn(viewLifecycleOwner.lifecycleScope)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapters are created here, before onViewCreated attaches them. The static group
        // selection is shared by all instances and is reset to the first group on each attach.
        groupTopAdapter = GroupTopAdapter()
        GroupTopAdapter.selectedPosition = 0
        productListAdapter = ProductListAdapter(null, this, configStore, sessionStore, networkClient)
    }

    companion object{
        const val PRODUCT: Int = 0
    }
}
