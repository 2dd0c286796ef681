/*
 * Manages an editable list of shareholders, each pairing a contact with a percentage. The
 * bottom-sheet dialog, its binding and the list adapter are built in onAttach, before any view
 * exists, and wired to the views in onViewCreated. A picked contact arrives as a fragment result,
 * and its alias fills the sheet's name field. The sheet's save either replaces the row whose
 * contact_id matches selectedId or appends a new row. The whole in-memory list is sent through the
 * view model on save and is reloaded on every resume and on pull-to-refresh.
 */
package com.garvatia.aino.ui.shareholder.fragment

import adapter.ShareholderAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.ShareholderListModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvatia.aino.databinding.DialogShareholderBinding as DialogBinding
import com.garvatia.aino.databinding.FragmentShareholderBinding as ListWithActionsBinding
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.NumberRangeFilter
import app.ui.ViewUtils
import app.shareholder.ShareholderViewModel
import shareholder.ContactChooseListener
import shareholder.MoneyFragmentCallbacks
import shareholder.loadShareholders
import shareholder.submitShareholders

/**
 * Every change to the list redraws all rows with notifyDataSetChanged.
 */
@SuppressLint("NotifyDataSetChanged")
class ShareholderFragment : NavigationBackFragment() {

    val viewModel: ShareholderViewModel by viewModel()

    /**
     * Nulled in onDestroyView, so every use goes through a safe call.
     */
    var binding: ListWithActionsBinding? = null

    /**
     * Zero means no contact has been picked; the sheet's dismiss resets it to zero.
     */
    var contactId: Long = 0
    /**
     * The contact_id that addShareholder looks for to decide between replacing a row and appending
     * one.
     */
    var selectedId = 0L
    var selectedPosition = -1
    var shareholderAdapter: ShareholderAdapter? = null
    /**
     * This same list object is passed to the adapter and is the list sent on save.
     */
    val shareholders = ArrayList<ShareholderListModel>()
    var isFirstLoad = true

    var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Created in onAttach, so it outlives the fragment's view.
     */
    var dialogBinding: DialogBinding? = null

    // Distance of the cursor from the end of the percent text, kept across reformatting
    private var cursorOffset = DEFAULT_VALUE
    var requestKey = ""
    var contactName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "1" suffix is appended to the current time, so each instance listens on its own key.
        requestKey = "${System.currentTimeMillis()}1"
        // Results are delivered only once the fragment is at least STARTED, so viewLifecycleOwner
        // is available when the lambda runs.
        setFragmentResultListener(requestKey) { _, bundle ->
            contactId = bundle.getLong("contact_id", 0L)
            viewModel.getContactAlias(contactId).flowOn(Dispatchers.IO).onEach {
                contactName = it
                dialogBinding?.firstEdit?.setText(it)
                // Clears any error left on the contact input now that a name is present.
                dialogBinding?.startInput?.isErrorEnabled = false
            }.launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val binding = ListWithActionsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
        viewModel.isOffline = false
        // Runs on every resume, so coming back to this screen refetches the list.
        loadShareholders()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.titleText?.text = "\u0633\u0647\u0627\u0645\u062f\u0627\u0631\u0627\u0646"
        // Bounds the percent input with limits of 0 and 100.
        dialogBinding?.secondEdit?.filters =
            arrayOf<InputFilter>(NumberRangeFilter().apply { limitA = 0; limitB = 100 })

        // The dialog binding survives view recreation, so the watcher is removed before it is
        // added to keep it from being attached twice.
        dialogBinding?.secondEdit?.removeTextChangedListener(percentWatcher)
        dialogBinding?.secondEdit?.addTextChangedListener(percentWatcher)

        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = shareholderAdapter
        // This layout stays visible until the adapter has rows.
        shareholderAdapter?.setEmptyView(R.layout.loading_view)

        binding?.primaryButton?.setOnClickListener { findNavController().navigateUp() }
        binding?.secondaryButton?.setOnClickListener {
            // The save sends the whole list; the server checks the total and repeats.
            viewModel.updateShareholders(shareholders).flowOn(Dispatchers.IO).onEach { submitShareholders(it) }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }

        binding?.refreshLayout?.setOnRefreshListener { loadShareholders() }

        // A tapped row opens the sheet to edit its share; its delete button takes it off the list.
        shareholderAdapter?.setOnItemClickListener(MoneyFragmentCallbacks(8, this))
        shareholderAdapter?.setOnItemChildClickListener { _, _, position ->
            shareholders.removeAt(position)
            shareholderAdapter?.notifyDataSetChanged()
        }

        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The 2-pixel threshold ignores tiny scrolls, and the isExtended checks stop a
                // shrink or extend from being repeated while already in that state.
                if (dy > 2 && binding?.fabButton?.isExtended == true) {
                    binding?.fabButton?.shrink()
                }
                if (dy < -2 && binding?.fabButton?.isExtended == false) {
                    binding?.fabButton?.extend()
                }
            }
        })

        binding?.fabButton?.setOnClickListener { bottomSheetDialog?.show() }

        dialogBinding?.secondButton?.setOnClickListener { addShareholder() }
        dialogBinding?.firstButton?.setOnClickListener { bottomSheetDialog?.dismiss() }
        dialogBinding?.firstEdit?.let {
            ViewUtils.setupClearableInput(
                it, activity, dialogBinding?.startInput, false, ContactChooseListener(this), true
            )
        }

        bottomSheetDialog?.setOnShowListener { onBottomSheetShown() }
        bottomSheetDialog?.setOnDismissListener { onBottomSheetDismissed() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        bottomSheetDialog =
            BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme)
        dialogBinding = DialogBinding.inflate(LayoutInflater.from(context))

        dialogBinding?.root?.let { bottomSheetDialog?.setContentView(it) }
        shareholderAdapter =
            ShareholderAdapter(R.layout.item_shareholder, shareholders, requireContext()).apply {
                addChildClickViewIds(R.id.btn_delete)
            }
    }

    private fun addShareholder() {
        // Empty or unparsable text becomes 0. For example, "" gives 0.0 and "12.5" gives 12.5.
        val percent = dialogBinding?.secondEdit?.text?.toString()?.toFloatOrNull() ?: 0F
        // An edited row keeps its place; a new contact is added at the end.
        val row = ShareholderListModel(contactId, contactName, percent.toDouble())
        // If selectedId is 5 and the contact with id 5 sits at index 2, the new row overwrites
        // index 2. If no row matches, indexOfFirst returns -1 and the row is appended.
        val index = shareholders.indexOfFirst { it.contact_id == selectedId }
        if (index >= 0) shareholders[index] = row else shareholders.add(row)
        shareholderAdapter?.notifyDataSetChanged()
        // Dismissing also runs onBottomSheetDismissed, which clears the sheet for the next use.
        bottomSheetDialog?.dismiss()
    }

    private val percentWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // Records how far the cursor sits from the end before the edit. For example, a length
            // of 5 with selectionEnd 3 gives 2, so the cursor can be put back at the same distance
            // after reformatting.
            cursorOffset = (dialogBinding?.secondEdit?.length() ?: 0) - (dialogBinding?.secondEdit?.selectionEnd ?: 0)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The watcher passes itself along with the saved offset.
            dialogBinding?.secondEdit?.let { ViewUtils.formatAmountInput(it, cursorOffset, this) }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private fun onBottomSheetShown() {
        // Prefills the name from a previously picked or selected contact, or with an empty string
        // if none is set.
        dialogBinding?.firstEdit?.setText(contactName)
    }

    private fun onBottomSheetDismissed() {
        contactId = 0
        selectedId = 0
        contactName = ""
        // Also clears the percent field, which fires percentWatcher on the now-empty text.
        dialogBinding?.firstEdit?.setText("")
        dialogBinding?.secondEdit?.setText("")
    }

    private fun loadShareholders() {
        // Collected in the view's lifecycle scope, so the load is cancelled if the view is
        // destroyed. The lambda calls the imported loadShareholders overload that takes the
        // result.
        viewModel.getShareholdersFlow().flowOn(Dispatchers.IO).onEach { loadShareholders(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        /**
         * Starting value of cursorOffset, which means the cursor is at the end of the text.
         */
        const val DEFAULT_VALUE: Int = 0
    }
}
