/*
 * Shows a paged contact list with a horizontal filter bar, and reloads it when filters change,
 * when a contact's balance is set, or when the screen resumes. The four fragment-result listeners
 * registered in onCreate each reset the page to INITIAL_PAGE and call fetchContacts, which
 * collects the view model's contact flow into ContactDataCollector within the view lifecycle.
 * onAttach builds the adapters before the view exists, and onViewCreated wires them and the
 * listener objects to the views. The binding lives only between onCreateView and onDestroyView,
 * and generateHtml renders the contact rows as a printable HTML report.
 */
package com.garvatia.aino.ui.contact.fragment

import org.joda.time.DateTime
import app.ui.DateTimeJsonAdapter
import ui.adapters.ContactAdapter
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
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactListModel
import com.google.gson.GsonBuilder
import app.contact.ContactViewModel
import app.ui.binding.ContactBinding
import app.filter.FilterRules
import app.adapter.transaction.GroupTopAdapter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.html.div
import kotlinx.html.header
import kotlinx.html.span
import kotlinx.html.stream.appendHTML
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.tbody
import kotlinx.html.td
import kotlinx.html.tfoot
import kotlinx.html.th
import kotlinx.html.thead
import kotlinx.html.tr
import app.contact2.ContactClickListener
import app.contact2.ContactMenuListener2 as ContactItemListener
import app.contact2.ContactDataCollector
import app.contact2.ContactMenuListener
import app.contact2.ContactNavListener
import app.contact2.ContactReportBuilder as ContactRowWriter
import app.contact2.ContactSearchWatcher
import app.contact2.FabScrollListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils

class ContactFragment : NavigationBackFragment() {
    var binding: ContactBinding? = null
    /**
     * The result listeners pass this id, with the Long they receive, to the debtor and creditor
     * balance setters.
     */
    var contactId: Long = 0L
    /**
     * Reset to INITIAL_PAGE before every reload that a filter or balance result triggers, while
     * onResume reloads without resetting it.
     */
    var page: Int = 0
    var contactAdapter: ContactAdapter? = null
    var filterAdapter: GroupTopAdapter? = null
    /**
     * Read from the is_next argument, and false when there are no arguments or the key is absent.
     */
    var isNext = false

    var contactResultKey: String = ""
    var balanceResultKey: String = ""
    var listResultKey: String = ""
    var filterResultKey: String = ""

    val viewModel: ContactViewModel by viewModel()

    var isLoadMoreEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Result keys are unique per fragment instance
        contactResultKey = "${System.currentTimeMillis()}1"
        // The digit suffix keeps the four keys distinct even when all four read the same
        // millisecond; for example, a time of 5000 yields keys 50001 to 50004.
        balanceResultKey = "${System.currentTimeMillis()}2"
        listResultKey = "${System.currentTimeMillis()}3"
        filterResultKey = "${System.currentTimeMillis()}4"

        isNext = arguments?.getBoolean("is_next", false) ?: false

        // The default date filters are installed before any list result can replace them.
        viewModel.dateFilters = FilterRules.createContactFilters()

        // The payload of this result is ignored, so the result only triggers a fresh first-page
        // load.
        setFragmentResultListener(filterResultKey) { _, _ ->
            viewModel.isFirstLoad = false
            page = INITIAL_PAGE
            fetchContacts()
        }

        setFragmentResultListener(listResultKey) { _, bundle ->
            val result = bundle.getString("list", "")
            // The DateTime adapter is registered so that date fields in the serialized filters can
            // be parsed back into DateTime objects.
            val gson = GsonBuilder().registerTypeAdapter(DateTime::class.java, DateTimeJsonAdapter()).create()
            // The type token supplies the generic List<FilterListModel> type, which Gson cannot
            // get from a plain class literal.
            viewModel.dateFilters = gson.fromJson(result, FilterListTypeToken().type)
            viewModel.isFirstLoad = false
            page = INITIAL_PAGE
            fetchContacts()
        }

        setFragmentResultListener(contactResultKey) { _, bundle ->
            val result: Long = bundle.getLong("result", 0L)
            // A missing result entry defaults to 0. The reload runs on each emission of the
            // returned flow, and that flow is collected in the view lifecycle scope, so collection
            // stops when the view is destroyed.
            viewModel.setBalanceDebtor(contactId, result)
                .onEach {
                    viewModel.isFirstLoad = false
                    page = INITIAL_PAGE
                    fetchContacts()
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        setFragmentResultListener(balanceResultKey) { _, bundle ->
            val result: Long = bundle.getLong("result", 0L)
            // This follows the same flow as the debtor listener but updates the creditor balance.
            viewModel.setBalanceCreditor(contactId, result)
                .onEach {
                    viewModel.isFirstLoad = false
                    page = INITIAL_PAGE
                    fetchContacts()
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is kept for later access to the views and is cleared in onDestroyView.
        return ContactBinding.inflate(inflater, container).also { binding = it }.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy, and every later access goes
        // through safe calls, so those calls then do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            activity?.window,
            R.color.colorBackground,
            true,
            R.color.colorWhite,
            true)
        // This reloads on every resume, including the first one, and leaves page unchanged.
        viewModel.isFirstLoad = false
        fetchContacts()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "اشخاص"
        if (arguments?.getBoolean("balanceDebit", false) == true) {
            viewModel.isSearching = true
            binding?.titleText?.text = "بدهکاری اشخاص"
            binding?.appbarToolbar?.visibility = View.GONE
        }
        // If both flags are set, this block runs second, so its title is the one shown.
        if (arguments?.getBoolean("balanceCredit", false) == true) {
            viewModel.isEmpty = true
            binding?.titleText?.text = "بستانکاری اشخاص"
            binding?.appbarToolbar?.visibility = View.GONE
        }

        (binding?.seventhInput as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.seventhInput as RecyclerView?)?.adapter = contactAdapter
        // The adapters already exist because onAttach runs before onViewCreated, and the loading
        // layout serves as the empty view until data arrives.
        contactAdapter?.setEmptyView(R.layout.loading_view)

        (binding?.eighthInput as RecyclerView?)?.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        (binding?.eighthInput as RecyclerView?)?.adapter = filterAdapter

        // The second argument selects which action the shared listener class performs, so one
        // class can serve two different controls.
        binding?.addButton?.setOnClickListener(ContactNavListener(this, 0))
        binding?.appbarToolbar?.setOnClickListener(ContactMenuListener(this, 0))
        (binding?.sixthInput as SwipeRefreshLayout?)?.setOnRefreshListener(ContactClickListener(this))
        binding?.fourthInput?.setOnClickListener(ContactMenuListener(this, 1))
        (binding?.seventhInput as RecyclerView?)?.addOnScrollListener(FabScrollListener(this))
        (binding?.fifthInput as TextInputEditText?)?.addTextChangedListener(ContactSearchWatcher(this))
        binding?.thirdInput?.setOnClickListener(ContactNavListener(this, 1))

        filterAdapter?.setOnItemClickListener(ContactItemListener(this))
        contactAdapter?.setOnItemClickListener(ContactClickListener(this))
        contactAdapter?.setOnItemLongClickListener(ContactItemListener(this))
    }

    /**
     * Each call starts a new collection, and viewLifecycleOwner throws when there is no view, so
     * this must run only between onCreateView and onDestroyView.
     */
    fun fetchContacts() {
        viewModel.getContacts()
            .onEach(ContactDataCollector(this)::emit)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        filterAdapter = GroupTopAdapter()
        // Reset the shared filter selection
        GroupTopAdapter.selectedPosition = 0
        // Both adapters are rebuilt on every attach, so they never outlive one attachment of the
        // fragment.
        contactAdapter = ContactAdapter(this, navigationHelper)
    }

    /**
     * Appends a header block, then the main table, then the configured footer into a single
     * StringBuilder, in that order.
     */
    suspend fun generateHtml(list: List<ContactListModel>): String = buildString {
        // The outer builder is captured so that ContactRowWriter appends rows straight into the
        // same buffer the HTML DSL writes to.
        val builder = this
        val businessName = syncManager.loadDefaultLabel()

        appendHTML().header {
            style = "height:70px;"
            div("box-square") {
                table("tbl-header") {
                    tr {
                        td {
                            span("business-name") {
                                +businessName
                            }
                        }
                    }
                    tr {
                        td {
                            span("report-type") {
                                +"اشخاص"
                            }
                        }
                    }
                }
            }
        }
        appendHTML().table("tbl-main") {
            thead {
                tr {
                    td {
                        // The spacer is as tall as the 70px header block, so the space it reserves
                        // matches the header.
                        div("header-space") {
                            style = "height:70px;"
                        }
                    }
                }
            }
            tbody {
                tr {
                    td {
                        div("content") {
                            table("tbl-item") {
                                style = "border-bottom: 1pt solid #000;"
                                thead {
                                    // This writes fifteen header cells, while the row writer
                                    // decides which cells each row contains.
                                    tr {
                                        th {
                                            +"#"
                                        }
                                        th {
                                            +"کد"
                                        }
                                        th {
                                            +"گروه"
                                        }
                                        th {
                                            +"نام مستعار"
                                        }
                                        th {
                                            +"شرکت"
                                        }
                                        th {
                                            +"کشور"
                                        }
                                        th {
                                            +"استان"
                                        }
                                        th {
                                            +"شهر"
                                        }
                                        th {
                                            +"موبایل"
                                        }
                                        th {
                                            +"تلفن"
                                        }
                                        th {
                                            +"ایمیل"
                                        }
                                        th {
                                            +"شناسه ملی"
                                        }
                                        th {
                                            +"کد اقتصادی"
                                        }
                                        th {
                                            +"شماره ثبت"
                                        }
                                        th {
                                            +"آدرس"
                                        }
                                    }
                                }
                                tbody {
                                    // Only items whose itemType is 1 become rows, so items of any
                                    // other type are left out of the report.
                                    list.filter { it.itemType == 1 }.forEach { model ->
                                        consumer.onTagContentUnsafe(ContactRowWriter(builder, model))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            tfoot {
                tr {
                    td {
                        div("footer-space") {
                        }
                    }
                }
            }
        }
        // The footer markup from the app config is appended after the main table has closed.
        appendLine(appConfig.buildFooterHtml())
    }

    companion object {
        /**
         * The page index used whenever a reload must start from the beginning.
         */
        const val INITIAL_PAGE = 0
    }
}
