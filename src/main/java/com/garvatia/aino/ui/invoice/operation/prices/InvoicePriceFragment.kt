/*
 * Shows an editable list of invoice price entries of one kind, either additions or deductions, as
 * a dialog-styled fragment. onAttach runs before onCreate and passes the prices list to the
 * adapter. onCreate then fills that list from a JSON "list" argument and listens for name/price
 * results under its own resultKey. onCreateView checks that every required child view exists, and
 * onViewCreated wires the title, the list, the empty view and the click handlers. A result is
 * appended when editIndex is -1 and otherwise replaces the entry at editIndex.
 */
package com.garvatia.aino.ui.invoice.operation.prices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings as p_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseFragment
import com.garvatia.aino.model.InvoicePriceType
import com.garvatia.aino.model.InvoicePricesList
import com.garvatia.aino.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.textview.MaterialTextView
import app.ui.binding.TitleDescriptionBinding as EmptyViewBinding
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceListViews as ProductItemBinding
import com.google.gson.Gson as i_2
import prirarix.InvoicePriceAdapter
import androidx.fragment.app.setFragmentResultListener
import app.ui.ViewUtils

class InvoicePriceFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a safe call.
     */
    var binding: ProductItemBinding? = null
    /**
     * Built in onAttach over the prices list, before onCreate has read any arguments.
     */
    var adapter: InvoicePriceAdapter? = null
    /**
     * The result key is the current time in milliseconds with "1" appended, so a clock value of
     * 1234 gives "12341".
     */
    var resultKey: String = ""
    @JvmField
    var requestKey: String = ""
    /**
     * At -1 the next result is appended. Any other value is the position in prices that the next
     * result overwrites.
     */
    var editIndex: Int = -1
    @JvmField
    val prices = ArrayList<InvoicePricesList>()
    /**
     * Keeps ADDITIONS until onCreate reads the "type" argument.
     */
    var priceType = InvoicePriceType.ADDITIONS

    companion object {
        /**
         * This ordinal is used when the arguments are absent or hold no "type" int.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Shows this fragment with the DialogFragment style.
     */
    override fun getTheme(): Int = R.style.DialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        resultKey = System.currentTimeMillis().toString() + "1"
        requestKey = arguments?.getString("request_key", "").toString()
        // "type" is an ordinal into values(), so 1 picks the second declared constant. An ordinal
        // outside that range throws ArrayIndexOutOfBoundsException.
        priceType =
            InvoicePriceType.values()[arguments?.getInt("type", DEFAULT_INDEX) ?: DEFAULT_INDEX]

        // When there is no "list" argument, apply is skipped and prices is left unchanged.
        arguments?.getString("list")?.apply {
            // Gson needs the TypeToken subclass to keep InvoicePricesList as the element type,
            // because generic type arguments are erased at runtime.
            val response = i_2().fromJson<List<InvoicePricesList>>(
                this,
                InvoicePriceListType().type
            )
            // Entries are appended, so anything already in prices stays.
            prices.addAll(response)
        }

        // Adds a new price, or replaces the one being edited when editIndex is set
        setFragmentResultListener(
            resultKey
        ) { _, bundle ->
            val name = bundle.getString("name", "")
            // Missing keys read as "" and 0L, which the check below rejects.
            val price = bundle.getLong("price", 0L)
            // A result whose price is zero or negative, or whose name is blank,
            // changes nothing.
            if (!name.isBlank() && price > 0) {
                if (editIndex == -1) {
                    prices.add(
                        InvoicePricesList(
                            name = name,
                            price = price
                        )
                    )
                    // Resets the adapter's list from its own data so the appended entry is
                    // redrawn.
                    adapter?.let { it.setList(it.data) }
                } else {
                    prices[editIndex] = InvoicePricesList(
                        name = name,
                        price = price
                    )
                    // Only the replaced row is redrawn.
                    adapter?.notifyItemChanged(editIndex)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching, and the fragment framework attaches the returned
        // root.
        val view = inflater.inflate(R.layout.fragment_invoice_price, container, false)
        // Tracks the id being looked up so a missing view can be reported
        var missingId = R.id.appbar_toolbar
        // Each lookup runs only when the one before it succeeded, so missingId ends up naming the
        // first view that is absent.
        val appbarToolbar = p_2.findChildViewById<View>(view, R.id.appbar_toolbar) as AppBarLayout?
        if (appbarToolbar != null) {
            missingId = R.id.btn_add
            val btnAdd = p_2.findChildViewById<View>(view, R.id.btn_add) as ExtendedFloatingActionButton?
            if (btnAdd != null) {
                missingId = R.id.btn_navigate_back
                val btnNavigateBack = p_2.findChildViewById<View>(view, R.id.btn_navigate_back) as MaterialButton?
                if (btnNavigateBack != null) {
                    missingId = R.id.btn_navigate_done
                    val btnNavigateDone = p_2.findChildViewById<View>(view, R.id.btn_navigate_done) as MaterialButton?
                    if (btnNavigateDone != null) {
                        missingId = R.id.recycler_view
                        val recyclerView = p_2.findChildViewById<View>(view, R.id.recycler_view) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = R.id.toolbar_title
                            val toolbarTitle = p_2.findChildViewById<View>(view, R.id.toolbar_title) as MaterialTextView?
                            if (toolbarTitle != null) {
                                // The inflated root must be a CoordinatorLayout, or the cast
                                // throws ClassCastException.
                                binding = ProductItemBinding(
                                    view as CoordinatorLayout,
                                    appbarToolbar,
                                    btnAdd,
                                    btnNavigateBack,
                                    btnNavigateDone,
                                    recyclerView,
                                    toolbarTitle
                                )
                                return binding!!.root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. For example, a layout without btn_add throws
        // with that id's full resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the dialog window's system bars are set back to colorBackground
        // each time.
        ViewUtils.applySystemBarColors(
            requireContext(),
            dialog?.window,
            R.color.colorBackground,
            true,
            R.color.colorBackground,
            true,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The when covers both price types, so title is always set.
        val title = when (priceType) {
            InvoicePriceType.ADDITIONS -> "\u0627\u0636\u0627\u0641\u0627\u062a"
            InvoicePriceType.DEDUCTIONS -> "\u06a9\u0633\u0648\u0631\u0627\u062a"
        }
        binding?.nameText?.text = title
        binding?.referenceText?.layoutManager = LinearLayoutManager(requireContext())
        binding?.referenceText?.adapter = adapter
        // The empty view is inflated against the list but not attached to it. Its two texts are
        // built around the same title.
        adapter?.let { priceAdapter ->
            val emptyView = layoutInflater.inflate(R.layout.empty_view, binding?.referenceText, false)
            EmptyViewBinding.bind(emptyView)
                .apply {
                    titleText.text =
                        "\u0647\u06cc\u0686 " + title + "\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f"
                    descriptionText.text =
                        "\u0628\u0631\u0627\u06cc \u0627\u0636\u0627\u0641\u0647 \u06a9\u0631\u062f\u0646 " + title +
                            " \u062f\u06a9\u0645\u0647 + \u0631\u0627 \u0644\u0645\u0633 \u06a9\u0646\u06cc\u062f"
                }
            priceAdapter.setEmptyView(emptyView)
        }

        // Closes the dialog without sending any result.
        binding?.deleteButton?.setOnClickListener {
            dismiss()
        }

        binding?.cardView?.setOnClickListener {
            InvoicePriceClickListener(6, this@InvoicePriceFragment).onClick(it)
        }

        binding?.priceText?.setOnClickListener {
            // Both branches make the same handleExtras call with the current type and list.
            when (priceType) {
                InvoicePriceType.ADDITIONS -> {
                    handleExtras(
                        InvoicePriceFragment::class.java,
                        priceType,
                        prices
                    )
                }

                InvoicePriceType.DEDUCTIONS -> {
                    handleExtras(
                        InvoicePriceFragment::class.java,
                        priceType,
                        prices
                    )
                }
            }
        }

        // Row clicks are handled by InvoicePriceItemListener, which gets this fragment.
        adapter?.setOnItemClickListener(InvoicePriceItemListener(21, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the views lets them be collected, while prices and adapter live on with the
        // fragment.
        binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The adapter receives the prices list itself, together with the base fragment's
        // snackbarHelper.
        adapter = InvoicePriceAdapter(
            prices,
            snackbarHelper
        )
    }
}
