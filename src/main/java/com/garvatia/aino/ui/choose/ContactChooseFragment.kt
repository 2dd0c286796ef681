/*
 * Shows a dialog-styled contact chooser with a vertical contact list, a horizontal group strip and
 * a text field, and reloads contacts on every resume and whenever a result arrives under one of
 * its two generated keys. onCreate seeds the date filters, sets the view model's isRefreshing flag
 * for the shareholder type and registers the result listeners. onViewCreated binds both adapters,
 * which onAttach creates beforehand, and hands this fragment to a set of external listener and
 * watcher objects. loadContacts collects the view model's contact flow within the view lifecycle.
 */
package com.garvatia.aino.ui.choose

import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import app.choose.ContactChooseMenuListener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputEditText
import app.ui.base.BaseFragment
import app.choose.ChooseItemClickListener
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel as FilterModel
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.contact.ContactViewModel
import ui.adapters.ContactAdapter
import app.ui.binding.ContactBinding
import app.filter.FilterRules
import app.adapter.transaction.GroupTopAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.choose.ContactButtonListener
import app.choose.ContactChooseListener as ContactListener
import app.choose.ContactLoadCoroutine
import app.choose.ContactScrollListener
import app.choose.ContactChooseSearchWatcher as ContactSearchWatcher
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils

class ContactChooseFragment : BaseFragment() {
    var binding: ContactBinding? = null
    var contactAdapter: ContactAdapter? = null
    var groupAdapter: GroupTopAdapter? = null
    val viewModel by viewModel<ContactViewModel>()
    var requestKey: String = ""
    var listResultKey: String = ""
    var refreshResultKey: String = ""
    private var isFirstLoad = true

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same key scheme as the cheque chooser: the millisecond time with 1 or 2 appended,
        // e.g. 12345 yields 123451 and 123452.
        listResultKey = "${System.currentTimeMillis()}1"
        refreshResultKey = "${System.currentTimeMillis()}2"
        // Without arguments this becomes the text null rather than an empty string.
        requestKey = arguments?.getString("request_key", "").toString()
        viewModel.dateFilters = FilterRules.createContactFilters()
        // Only the exact type string shareholder sets the flag; any other value, or no arguments
        // at all, leaves it as the view model has it.
        if (arguments?.getString("type", "") == "shareholder") {
            viewModel.isRefreshing = true
        }
        setFragmentResultListener(refreshResultKey) { _, _ ->
            viewModel.isFirstLoad = false
            loadContacts()
        }
        setFragmentResultListener(listResultKey) { _, bundle ->
            val newFilters = bundle.getString("list", "")
            // Filters arrive as a JSON array of filter models with DateTime fields, decoded by a
            // Gson instance that registers the DateTime adapter; the result replaces dateFilters
            // wholesale.
            val list: MutableList<FilterModel> = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
                .fromJson(newFilters, object : TypeToken<MutableList<FilterModel>>() {}.type)
            viewModel.dateFilters = list
            viewModel.isFirstLoad = false
            loadContacts()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cleared again in onDestroyView, so the fragment keeps no view references once its view
        // is gone.
        binding = ContactBinding.inflate(inflater, container)
        return binding?.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(context, dialog?.window, R.color.colorBackground, true, R.color.colorBackground, true)
        // Clearing the flag before each load matches both result listeners, so every load started
        // from this fragment runs with isFirstLoad false.
        viewModel.isFirstLoad = false
        loadContacts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "انتخاب شخص"
        (binding?.seventhInput as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.seventhInput as RecyclerView?)?.adapter = contactAdapter
        contactAdapter?.setEmptyView(R.layout.loading_view)
        (binding?.eighthInput as RecyclerView?)?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (binding?.eighthInput as RecyclerView?)?.adapter = groupAdapter
        binding?.addButton?.setOnClickListener(ContactButtonListener(this, 0))
        (binding?.sixthInput as SwipeRefreshLayout?)?.setOnRefreshListener(ContactListener(this))
        binding?.appbarToolbar?.setOnClickListener(ContactButtonListener(this, 1))
        binding?.fourthInput?.setOnClickListener(ContactChooseMenuListener(13, this))
        (binding?.seventhInput as RecyclerView?)?.addOnScrollListener(ContactScrollListener(this))
        (binding?.fifthInput as TextInputEditText?)?.addTextChangedListener(ContactSearchWatcher(this))
        binding?.thirdInput?.setOnClickListener(ContactButtonListener(this, 2))
        groupAdapter?.setOnItemClickListener(ContactListener(this))
        contactAdapter?.setOnItemClickListener(ChooseItemClickListener(8, this))
        contactAdapter?.setOnItemLongClickListener(ContactListener(this))
    }

    override fun getTheme(): Int = R.style.DialogFragment

    fun loadContacts() {
        // Upstream work runs on the IO dispatcher, and each emission goes to a new
        // ContactLoadCoroutine in the view lifecycle scope, so this needs a live view and stops
        // when the view is destroyed.
        viewModel.getContacts()
            .flowOn(Dispatchers.IO)
            .onEach(ContactLoadCoroutine(this)::invoke)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        groupAdapter = GroupTopAdapter()
        // selectedPosition is reached through the GroupTopAdapter class, not the new instance, so
        // each attach resets the shared selection to the first group.
        GroupTopAdapter.selectedPosition = DEFAULT_INDEX
        // Created here so it exists when onViewCreated attaches it to the list; it takes a null
        // first argument and the base class snackbarHelper.
        contactAdapter = ContactAdapter(null, snackbarHelper)
    }
}
