/*
 * A dialog-styled screen that shows the fixed list in BankCatalog.banks and reports the tapped
 * bank back under the request key from its arguments. onCreateView inflates fragment_bank by hand
 * and builds the binding from its recycler view and toolbar. It throws if either of those views is
 * missing. The adapter is created in onAttach and wired in onViewCreated. onResume refills it, so
 * the list is reset each time the screen resumes. A tap sends a bundle of type "BANK_INFO" with
 * the bank's name and image, then closes the dialog.
 */
package com.garvatia.aino.ui.choose.bank

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import ui.bank.adapter.BankListAdapter
import app.ui.base.BaseFragment
import com.garvatia.aino.ui.choose.bank.BankListBinding as HeaderDateBinding
import com.garvatia.aino.R
import app.ui.binding.ToolbarBinding
import com.garvatia.aino.model.BankListModel
import app.ui.BankCatalog
import app.ui.ViewUtils

class BankFragment : BaseFragment() {

    var _binding: HeaderDateBinding? = null
    private val binding get() = _binding

    var adapter: BankListAdapter? = null

    var requestKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestKey = arguments?.getString("request_key", "").toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_bank, container, false)
        // Records which lookup is pending, so the error names the first view not found:
        // recycler_view when the list is absent, or toolbar when only the toolbar is absent.
        var missingViewId = R.id.recycler_view
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view)
        if (recyclerView != null) {
            missingViewId = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
            if (toolbarView != null) {
                val toolbarBinding = ToolbarBinding.bind(toolbarView)
                // The root is cast to CoordinatorLayout, so a layout with any other root type
                // fails here with a ClassCastException.
                _binding = HeaderDateBinding(view as CoordinatorLayout, recyclerView, toolbarBinding)
                return view as ViewGroup
            }
        }
        // Reached only when a required view is missing; the full resource name goes into the
        // message.
        val missingId = view.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            dialog?.window,
            statusBarColor = R.color.colorBackground,
            statusBarDark = true,
            navigationBarColor = R.color.colorBackground,
            navigationBarDark = true
        )
        // Replaces the adapter's data on every resume rather than appending to it.
        adapter?.setList(BankCatalog.banks)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding?.toolbar as ToolbarBinding?)?.titleText?.text = "انتخاب بانک"
        (binding?.toolbar as ToolbarBinding?)?.backButton?.setOnClickListener {
            dismiss()
        }
        (binding?.recyclerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.recyclerView as RecyclerView?)?.adapter = adapter
        // position indexes the adapter's current data, and each item is expected to be a
        // BankListModel for the casts below.
        adapter?.setOnItemClickListener { list, _, position ->
            setFragmentResult(requestKey, bundleOf(
                "type" to "BANK_INFO",
                "bank_name" to (list.data[position] as BankListModel).name,
                "bank_image" to (list.data[position] as BankListModel).image
            ))
            // Dismissed only after the result is posted, so the caller receives the bank before
            // this dialog goes away.
            dismiss()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Built at attach time so that it exists when onViewCreated sets it on the RecyclerView
        // and registers the click listener.
        adapter = BankListAdapter(R.layout.item_bank, null)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
