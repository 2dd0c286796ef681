/*
 * Shows one contact's details inside a parent ContactViewFragment and refreshes them from the view
 * model whenever the date range or screen state changes. onCreate reads the contact id and
 * registers two fragment-result listeners on the parent: one simply refetches, the other stores a
 * new date range on the parent and then refetches. onCreateView builds the binding by hand, and
 * onViewCreated wires the swipe-refresh and click listeners. fetchData is the single refresh path.
 * It queries with the parent's start and end dates and applies each emitted result, scoped to the
 * view lifecycle.
 */
package app.contact.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.garvatia.aino.R
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.ui.contact.fragment.ContactViewFragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.contact.ContactViewModel
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ContactDetailsBinding
import app.contact.report.ContactCallEditDateClickListener as ContactDetailsClickListener
import app.contact.report.ContactCallDeleteClickListener as ContactDetailsActionListener

class ContactDetailsFragment : BaseNetworkFragment() {

    val viewModel: ContactViewModel by viewModel()

    var binding: ContactDetailsBinding? = null
    @JvmField var searchText = ""
    @JvmField var sortOrder = ""
    @JvmField var startDateKey = ""
    @JvmField var endDateKey = ""

    @JvmField var contactViewFragment: ContactViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys are the current millis plus a suffix, e.g. 5000 gives "50001" and "50002", so the
        // two keys differ from each other and from another instance's keys on the same parent.
        startDateKey = "${System.currentTimeMillis()}1"
        endDateKey = "${System.currentTimeMillis()}2"
        // The fragment must be hosted as a child of ContactViewFragment; any other parent, or
        // none, makes this cast throw.
        contactViewFragment = parentFragment as ContactViewFragment
        // A missing argument leaves the contact id at 0.
        viewModel.contactId = arguments?.getLong("contact_id", 0) ?: 0

        contactViewFragment?.setFragmentResultListener(startDateKey) { _, _ ->
            viewModel.isSearching = false
            fetchData()
        }
        contactViewFragment?.setFragmentResultListener(endDateKey) { _, bundle ->
            val requestResult = bundle.getString("date_range", "")
            // The result bundle carries the range as a JSON string under "date_range", parsed into
            // a FilterListModel whose two dates become the parent's range.
            val model = dateGson().fromJson<FilterListModel>(requestResult, object : TypeToken<FilterListModel>() {}.type)
            contactViewFragment?.startDate = model.date1
            contactViewFragment?.endDate = model.date2
            fetchData()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_contact_details, container, false)

        // Fails the same way a generated view binding does when a child view is missing
        fun <T : View> requireChild(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        with(view) {
            // The layout's root view is used as both root and swipeRefresh, so the layout root
            // must be a SwipeRefreshLayout or this cast throws.
            binding = ContactDetailsBinding(
                btnDelete = requireChild(R.id.btn_delete),
                btnEdit = requireChild(R.id.btn_edit),
                root = this as SwipeRefreshLayout,
                swipeRefresh = this as SwipeRefreshLayout,
                tvAddress = requireChild(R.id.tv_address),
                tvCompany = requireChild(R.id.tv_company),
                tvDescription = requireChild(R.id.tv_description),
                tvGroupName = requireChild(R.id.tv_group_name),
                tvMobile = requireChild(R.id.tv_mobile),
                tvName = requireChild(R.id.tv_name),
                tvPastDuePi = requireChild(R.id.tv_past_due_purchase_invoice_count),
                tvPastDuePiPrice = requireChild(R.id.tv_past_due_purchase_invoice_price),
                tvPastDueSi = requireChild(R.id.tv_past_due_sale_invoice_count),
                tvPastDueSiPrice = requireChild(R.id.tv_past_due_sale_invoice_price),
                tvPhone = requireChild(R.id.tv_phone),
                tvPostalCode = requireChild(R.id.tv_postal_code),
                tvRemain = requireChild(R.id.tv_remain),
                tvType = requireChild(R.id.tv_type),
                tvUnpaidPi = requireChild(R.id.tv_unpaid_purchase_invoice_count),
                tvUnpaidPiPrice = requireChild(R.id.tv_unpaid_purchase_invoice_price),
                tvUnpaidSi = requireChild(R.id.tv_unpaid_sale_invoice_count),
                tvUnpaidSiPrice = requireChild(R.id.tv_unpaid_sale_invoice_price),
            )
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed views; every later access uses safe calls,
        // so it then does nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so returning from an edit or another screen shows current
        // data.
        viewModel.isSearching = false
        fetchData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.swipeRefresh?.setOnRefreshListener(ContactReportRefreshListener(13, this))

        binding?.tvMobile?.setOnClickListener(ContactDetailsClickListener(this, 0))

        binding?.tvPhone?.setOnClickListener(ContactDetailsActionListener(this, 0))

        binding?.btnEdit?.setOnClickListener(ContactDetailsClickListener(this, 1))

        binding?.btnDelete?.setOnClickListener(ContactDetailsActionListener(this, 1))

        // The card belongs to the parent's binding, but its clicks are handled by this fragment's
        // listener.
        contactViewFragment?.binding?.card1?.setOnClickListener(ContactDetailsClickListener(this, 2))
    }

    fun fetchData() {
        // Labels are refreshed first, so they show the same dates that the query below uses.
        contactViewFragment?.updateDateLabels()
        // flowOn moves only the upstream query to IO; onEach still runs in the view lifecycle
        // scope, and collection stops when the view is destroyed. Because viewLifecycleOwner is
        // read here, this must only run while the fragment has a view.
        viewModel.getContactDetails(
            ViewUtils.formatDbDateTime(contactViewFragment?.startDate),
            ViewUtils.formatDbDateTime(contactViewFragment?.endDate),
        )
            .flowOn(Dispatchers.IO)
            .onEach { ContactDetailsUpdateSuspend(this, it)() }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        const val initialTab = 0
    }
}
