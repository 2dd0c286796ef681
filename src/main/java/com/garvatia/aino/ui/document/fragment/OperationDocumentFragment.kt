/*
 * Runs a screen for creating, copying or editing a document made of debtor and creditor lines,
 * held in one list that is shared with a draggable adapter. The item dialog sends each added or
 * edited line back as a fragment result under requestKey, and the list and the two running totals
 * are then refreshed. The header fields live in a bottom sheet built in onAttach. saveDocument
 * validates those fields, runs the save on the IO dispatcher and passes each Resource state to
 * onSaveResult, which swaps button spinners, resets the form or navigates, and maps known API
 * errors onto fields. A back-press callback asks for confirmation before leaving while lines
 * exist.
 */
package com.garvatia.aino.ui.document.fragment

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.operation.DocumentNumberToggleListener as OperationToggleListener
import app.document.addOrEditDocumentContinuation
import app.document.DocumentViewModel
import app.document.getOperationDocumentData
import app.document.adapter.DocumentItemsAdapter
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import app.ui.ViewUtils
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ModeViewBinding
import app.ui.binding.SignupViewBinding
import app.ui.binding.TitleDescriptionBinding
import app.ui.operation.DatePickerListener
import app.ui.operation.FabScrollListener
import app.ui.operation.OperationClickListener
import app.ui.operation.DocumentSheetListener as OperationDismissListener
import app.ui.operation.DocumentItemsClickListener
import app.ui.operation.OperationFabClickListener
import app.ui.operation.DocumentSheetListener as OperationShowListener
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentItemsList
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.Resource
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kyleduo.switchbutton.SwitchButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.chad.library.adapter.base.listener.OnItemDragListener
import org.joda.time.DateTime

/**
 * The view binding is created in onCreateView and released in onDestroyView, while the bottom
 * sheet, its binding and the adapter are built in onAttach, so they already exist when
 * onViewCreated wires listeners to them.
 */
class OperationDocumentFragment : BaseNetworkFragment() {

    companion object {
        /**
         * The same 0 serves as a flag for the click, show and dismiss listeners, as the first
         * adapter position refreshed after a drag, and as an argument to SnackbarUtils.make.
         */
        const val DEFAULT_FLAG = 0

    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every access goes through
     * a safe call.
     */
    @JvmField var binding: ModeViewBinding? = null

    @JvmField var bottomSheet: BottomSheetDialog? = null
    /**
     * Binding for the bottom sheet's header form; it is created together with bottomSheet in
     * onAttach and set as the sheet's content.
     */
    @JvmField var dialogBinding: SignupViewBinding? = null

    val viewModel: DocumentViewModel by viewModel()

    /**
     * Read from the "copy_id" argument, and set back to 0 after a successful new save so that
     * later saves start from a blank document.
     */
    var copyId: Long = 0
    /**
     * A value above 0 puts the screen in edit mode: the loaded data comes from this id, a
     * successful save closes the screen, and a failed save keeps one button hidden.
     */
    @JvmField var editId: Long = 0
    @JvmField var savedId: Long = 0

    /**
     * The chosen document date. It starts as the current time in onViewCreated and is reset after
     * each new save, and saveDocument refuses to continue while it is null.
     */
    var signature: DateTime? = null

    var adapter: DocumentItemsAdapter? = null
    /**
     * Adapter position where the current drag began, recorded in onItemDragStart and refreshed
     * again in onItemDragEnd.
     */
    var scrollState: Int = 0
    /**
     * Key under which the item dialog returns its result; it is built once per instance in
     * onCreate and passed to the dialog in openAddItemDialog.
     */
    var requestKey: String = ""
    /**
     * -1 means the next dialog result is a new line; any other value is the index in items that
     * the result replaces.
     */
    var editPosition: Int = -1
    /**
     * The same list object is given to the adapter, so adapter edits and direct writes both change
     * the lines that updateTotals sums and saveDocument sends.
     */
    @JvmField val items = ArrayList<DocumentItemsList>()
    val backPressCallback = OnBackPressHandler(this)

    /**
     * Reads the launch arguments, registers the item-result listener and installs the back-press
     * handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The current time in milliseconds with "1" appended, so a time of 12345 gives the key
        // "123451"; a key unique to this instance keeps results meant for this screen apart from
        // others.
        requestKey = java.lang.String.valueOf(System.currentTimeMillis()) + "1"
        // A missing argument or missing arguments bundle gives 0, which means no copy source.
        copyId = arguments?.getLong("copy_id", 0) ?: 0
        editId = arguments?.getLong("edit_id", 0) ?: 0

        // Receives an item added or edited in the item dialog
        setFragmentResultListener(requestKey) { _, bundle ->
            val item = Gson().fromJson<DocumentItemsList>(
                bundle.getString("item"), object : TypeToken<DocumentItemsList>() {}.type
            )
            // The result is a JSON string under "item", parsed by Gson into a DocumentItemsList
            // before being placed by the branch below.
            if (editPosition == -1) {
                // New items go to the top of the list rather than the end, so the most recent
                // entry is the first one seen.
                // The adapter holds items itself: it adds there and notifies past its header rows
                // and its empty view.
                adapter?.addData(0, item)
            } else {
                // The edited line replaces the old one in place, so its position in the list is
                // unchanged.
                items[editPosition] = item
                adapter?.notifyItemChanged(editPosition)
            }
            // Both sums are recomputed from the whole list after every add or edit, not adjusted
            // by the change.
            updateTotals()
        }

        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
    }

    /**
     * Builds ModeViewBinding by hand: each required child is looked up in turn, and the first one
     * that is missing ends the chain.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_operation_document, container, false)
        // id always holds the last id looked up, so if, for example, btn_navigate_done is absent,
        // the exception below names that resource.
        var id = R.id.appbar_toolbar
        val appbarToolbar = ViewBindings.findChildViewById<AppBarLayout>(view, id)
        if (appbarToolbar != null) {
            id = R.id.btn_navigate_back
            val btnNavigateBack = ViewBindings.findChildViewById<MaterialButton>(view, id)
            if (btnNavigateBack != null) {
                id = R.id.btn_navigate_done
                val btnNavigateDone = ViewBindings.findChildViewById<MaterialButton>(view, id)
                if (btnNavigateDone != null) {
                    id = R.id.fab_add
                    val fabAdd = ViewBindings.findChildViewById<FloatingActionMenu>(view, id)
                    if (fabAdd != null) {
                        id = R.id.fab_credit
                        val fabCredit = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
                        if (fabCredit != null) {
                            id = R.id.fab_debit
                            val fabDebit = ViewBindings.findChildViewById<FloatingActionButton>(view, id)
                            if (fabDebit != null) {
                                id = R.id.recycler_view
                                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, id)
                                if (recyclerView != null) {
                                    id = R.id.toolbar_title
                                    val toolbarTitle =
                                        ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                    if (toolbarTitle != null) {
                                        id = R.id.tv_creditor_price
                                        val tvCreditorPrice =
                                            ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                        if (tvCreditorPrice != null) {
                                            id = R.id.tv_debtor_price
                                            val tvDebtorPrice =
                                                ViewBindings.findChildViewById<MaterialTextView>(view, id)
                                            if (tvDebtorPrice != null) {
                                                // The root is cast to CoordinatorLayout, so the
                                                // layout's root must be of that type or the cast
                                                // throws.
                                                binding = ModeViewBinding(
                                                    view as CoordinatorLayout,
                                                    appbarToolbar,
                                                    btnNavigateBack,
                                                    btnNavigateDone,
                                                    fabAdd,
                                                    fabCredit,
                                                    fabDebit,
                                                    recyclerView,
                                                    toolbarTitle,
                                                    tvCreditorPrice,
                                                    tvDebtorPrice,
                                                )
                                                // Returns the binding's root view, which is the
                                                // inflated layout itself.
                                                return binding?.coordinatorLayout!!
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(id)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to stop it holding
        // views from a destroyed hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume rather than once, so the status and navigation bar colors are
        // restored when returning from another screen that changed them.
        ViewUtils.applySystemBarColors(
            context, activity?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
    }

    /**
     * Builds the bottom-sheet dialog with its form and the items adapter as soon as a Context is
     * available, before any view of this fragment exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        bottomSheet = BottomSheetDialog(context, R.style.TransparentBottomSheetDialogTheme)

        val inflater = LayoutInflater.from(context)
        // Inflated with no parent because the view is attached later through setContentView on the
        // dialog.
        val bottomSheetView = inflater.inflate(R.layout.dialog_operation_document, null, false)
        // As in onCreateView, id tracks the last lookup so that the exception at the end names the
        // missing view.
        var id = R.id.btn_done
        val btnDone = ViewBindings.findChildViewById<MaterialButton>(bottomSheetView, id)
        if (btnDone != null) {
            id = R.id.btn_done_show
            val btnDoneShow = ViewBindings.findChildViewById<MaterialButton>(bottomSheetView, id)
            if (btnDoneShow != null) {
                id = R.id.check_draft
                val checkDraft = ViewBindings.findChildViewById<MaterialCheckBox>(bottomSheetView, id)
                if (checkDraft != null) {
                    id = R.id.input_date
                    val inputDate = ViewBindings.findChildViewById<TextInputLayout>(bottomSheetView, id)
                    if (inputDate != null) {
                        id = R.id.input_number
                        val inputNumber =
                            ViewBindings.findChildViewById<TextInputLayout>(bottomSheetView, id)
                        if (inputNumber != null) {
                            id = R.id.linear_button
                            val linearButton =
                                ViewBindings.findChildViewById<LinearLayoutCompat>(bottomSheetView, id)
                            if (linearButton != null) {
                                id = R.id.scroll
                                val scroll =
                                    ViewBindings.findChildViewById<NestedScrollView>(bottomSheetView, id)
                                if (scroll != null) {
                                    id = R.id.switch_number
                                    val switchNumber =
                                        ViewBindings.findChildViewById<SwitchButton>(bottomSheetView, id)
                                    if (switchNumber != null) {
                                        id = R.id.txt_date
                                        val txtDate = ViewBindings.findChildViewById<TextInputEditText>(
                                            bottomSheetView, id
                                        )
                                        if (txtDate != null) {
                                            id = R.id.txt_description
                                            val txtDescription =
                                                ViewBindings.findChildViewById<AutoCompleteTextView>(
                                                    bottomSheetView, id
                                                )
                                            if (txtDescription != null) {
                                                id = R.id.txt_number
                                                val txtNumber =
                                                    ViewBindings.findChildViewById<TextInputEditText>(
                                                        bottomSheetView, id
                                                    )
                                                if (txtNumber != null) {
                                                    dialogBinding = SignupViewBinding(
                                                        bottomSheetView as CoordinatorLayout,
                                                        btnDone,
                                                        btnDoneShow,
                                                        checkDraft,
                                                        inputDate,
                                                        inputNumber,
                                                        linearButton,
                                                        scroll,
                                                        switchNumber,
                                                        txtDate,
                                                        txtDescription,
                                                        txtNumber
                                                    )
                                                    // The form becomes the sheet's content once here;
                                                    // later showing and dismissing reuse the same views.
                                                    dialogBinding?.coordinatorLayout?.let {
                                                        bottomSheet?.setContentView(it)
                                                    }

                                                    // Receives the shared items list, so the adapter and
                                                    // the fragment work on the same data.
                                                    adapter = DocumentItemsAdapter(items, navigationHelper)
                                                    adapter?.draggableModule?.setOnItemDragListener(object : OnItemDragListener {
                                                        override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {}
                                                        // Refreshes the row where the drag started (saved in
                                                        // scrollState) and the row passed as diff; when diff
                                                        // is 0, rows 0 and 1 are also refreshed. For
                                                        // example, a drag from 3 to 0 refreshes 0, 1, 3 and
                                                        // 0 again.
                                                        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, diff: Int) {
                                                            if (diff == 0) {
                                                                adapter?.notifyItemChanged(DEFAULT_FLAG)
                                                                adapter?.notifyItemChanged(DEFAULT_FLAG + 1)
                                                            }
                                                            adapter?.notifyItemChanged(scrollState)
                                                            adapter?.notifyItemChanged(diff)
                                                        }

                                                        // Keeps the start position for onItemDragEnd, which
                                                        // gets only the end value.
                                                        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, position: Int) {
                                                            scrollState = position
                                                        }
                                                    })
                                                    adapter?.draggableModule?.isDragEnabled = true
                                                    // Normal exit once everything is bound; the throw
                                                    // below runs only when a lookup failed.
                                                    return
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + bottomSheetView.resources.getResourceName(id)
        )
    }

    /**
     * The back-press callback, enabled from creation, that runs before the activity's default back
     * handling.
     */
    class OnBackPressHandler(private val fragment: OperationDocumentFragment) :
        OnBackPressedCallback(true) {
        /**
         * Handles back in order: first it closes an open FAB menu, then it asks for confirmation
         * when lines exist, and otherwise it leaves at once.
         */
        override fun handleOnBackPressed() {
            // tabView is treated as the FAB menu; an open menu consumes the back press and nothing
            // else happens.
            val navView = fragment.binding?.tabView as FloatingActionMenu?
            if (navView != null && navView.isOpened) {
                navView.close(true)
                return
            }
            // With no lines there is nothing to lose, so the confirmation is shown only when the
            // list is non-empty.
            if (fragment.items.isNotEmpty()) {
                SnackbarUtils.showUnsavedExitAlert(fragment.snackbarView,
                        object : SnackbarUtils.ActionCallback {
                            override fun onAction() {
                                // The callback is disabled before back is dispatched again;
                                // otherwise onBackPressed would reach this same enabled callback
                                // and show the alert again instead of leaving.
                                isEnabled = false
                                fragment.activity?.onBackPressed()
                            }
                        })?.show()
            } else {
                // Same disable-then-redispatch step as in the alert action, so this back press
                // falls through to the default handling.
                isEnabled = false
                fragment.activity?.onBackPressed()
            }
        }
    }

    /**
     * Connects the views to the adapter, listeners and loaders that were built earlier, then
     * starts loading any source document.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the initial toolbar title for a new document.
        binding?.titleView?.text = "سند جدید"
        (binding?.tabView as FloatingActionMenu?)?.setClosedOnTouchOutside(true)
        (binding?.pagerView as RecyclerView?)?.layoutManager = LinearLayoutManager(context)
        (binding?.pagerView as RecyclerView?)?.adapter = adapter
        // The empty view is inflated with the RecyclerView as parent only for its layout params,
        // and is handed to the adapter to show while the list has no lines.
        adapter?.setEmptyView(layoutInflater.inflate(R.layout.empty_view, binding?.pagerView as ViewGroup?, false)
            .apply {
                TitleDescriptionBinding.bind(this).apply {
                    titleText.text = "هیچ بدهکاری / بستانکاری یافت نشد"
                    descriptionText.text = "برای اضافه کردن بدهکاری / بستانکاری دکمه + را لمس کنید"
                }
            })

        val transition = LayoutTransition()
        // Animates show and hide changes inside the sheet's group without running layout
        // animations up through its parent views.
        transition.setAnimateParentHierarchy(false)
        (dialogBinding?.tagObject as ViewGroup?)?.layoutTransition = transition

        // Each button gets its listener class plus a flag; the flag values 0 and 1 are passed as
        // they are and tell the listeners which button was used.
        binding?.headerView?.setOnClickListener(OperationFabClickListener(this, DEFAULT_FLAG))
        binding?.footerView?.setOnClickListener(OperationClickListener(this, DEFAULT_FLAG))
        binding?.bodyGroup?.setOnClickListener(OperationFabClickListener(this, 1))
        binding?.navView?.setOnClickListener(OperationClickListener(this, 1))
        (binding?.pagerView as RecyclerView?)?.addOnScrollListener(FabScrollListener(this))

        // Row taps and taps on child views inside a row share one listener class and are told
        // apart by the number given to it.
        adapter?.setOnItemClickListener(DocumentItemsClickListener(10, this))
        adapter?.setOnItemChildClickListener(DocumentItemsClickListener(18, this))

        // Show and dismiss of the sheet both go to one listener class with the same flag.
        bottomSheet?.setOnShowListener(OperationShowListener(this, DEFAULT_FLAG))
        bottomSheet?.setOnDismissListener(OperationDismissListener(this, DEFAULT_FLAG))

        // Defaults the document date to now, so a new document passes the date check in
        // saveDocument without user input.
        signature = DateTime()
        (dialogBinding?.footerView as SwitchButton?)?.setOnCheckedChangeListener(
            OperationToggleListener(
                1, this
            )
        )
        (dialogBinding?.dividerRight as TextInputEditText?)?.let {
            // The date field is set up through ViewUtils with DatePickerListener, and its
            // TextInputLayout is the place where date errors are later shown.
            ViewUtils.setupClearableInput(it, activity, dialogBinding?.topDivider as TextInputLayout?,
                false, DatePickerListener(this), true)
        }
        // The two save buttons in the sheet; onSaveResult swaps spinners and visibility between
        // headerImage and headerCard according to openAfterSave.
        dialogBinding?.headerCard?.setOnClickListener(OperationClickListener(this, 2))
        dialogBinding?.headerImage?.setOnClickListener(OperationFabClickListener(this, 2))

        // An edit id takes precedence over a copy id
        val documentId = editId.takeIf { it > 0 } ?: copyId.takeIf { it > 0 } ?: 0L
        // For example, editId 0 with copyId 7 loads document 7, and both 0 loads with 0. Each
        // emission is handled off the main thread by the loader, and collection stops with the
        // view's lifecycle.
        viewModel.getOperationDocumentData(documentId).flowOn(Dispatchers.IO)
            .onEach { OperationDocumentDataLoader(this, documentId)(it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Checks the header fields in a fixed order (number, then date, then description), stopping at
     * the first failure, and then runs the save with the current lines.
     */
    fun saveDocument(openAfterSave: Boolean) {
        // The number is required only while the switch is on; with the switch off, number is sent
        // as null.
        val hasNumber = (dialogBinding?.footerView as SwitchButton?)?.isChecked == true
        // Empty text, "12a" or a value beyond the Long range all fail toLongOrNull, while " 42 "
        // passes after trimming.
        if (hasNumber && (dialogBinding?.dividerMiddle as TextInputEditText?)?.text.toString().trim().toLongOrNull() == null) {
            (dialogBinding?.bottomDivider as TextInputLayout?)?.error =
                ViewUtils.styleWithFont(context, "شماره سند را وارد کنید")
            dialogBinding?.dividerMiddle?.requestFocus()
            return
        }
        (dialogBinding?.bottomDivider as TextInputLayout?)?.isErrorEnabled = false
        // signature is only ever assigned a DateTime in the code here, but the check still blocks
        // saving if it is null.
        if (signature == null) {
            (dialogBinding?.topDivider as TextInputLayout?)?.error =
                ViewUtils.styleWithFont(context, "تاریخ سند را وارد کنید")
            dialogBinding?.dividerRight?.requestFocus()
            return
        }
        (dialogBinding?.topDivider as TextInputLayout?)?.isErrorEnabled = false

        val number = if ((dialogBinding?.footerView as SwitchButton?)?.isChecked == true) {
            // The check above let through only a whole number within the Long range, so toLong
            // does not throw here.
            (dialogBinding?.dividerMiddle as TextInputEditText?)?.text.toString().trim().toLong()
        } else null
        // A null view yields the string "null" through toString, so only an empty or whitespace
        // field fails the blank check.
        val description =
            (dialogBinding?.dividerEnd as AutoCompleteTextView?)?.text.toString().trim()
        val isDraft = (dialogBinding?.hintView as MaterialCheckBox?)?.isChecked == true
        // The date is sent formatted by ViewUtils.formatDbDateTime and not as the DateTime object.
        val date = ViewUtils.formatDbDateTime(signature)
        // Unlike the number and date, a missing description is reported with a snackbar rather
        // than a field error.
        if (description.isBlank()) {
            SnackbarUtils.make(snackbarView, "شرح سند را وارد کنید", DEFAULT_FLAG,
                500)?.show()
            return
        }

        // The save runs inside a flow on the IO dispatcher, and each Resource it emits is handled
        // on the collector's side.
        flow<Resource<InsertId>> {
            addOrEditDocumentContinuation(
                viewModel, editId, number, date, description, isDraft, items
            )
        }.flowOn(Dispatchers.IO)
            .onEach { onSaveResult(openAfterSave, it) }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Called once for each emitted state: loading shows a spinner on one button and hides the
     * other, success either closes the screen or resets it, and failure restores the buttons and
     * points at the field involved.
     */
    private fun onSaveResult(openAfterSave: Boolean, it: Resource<InsertId>) {
        // With openAfterSave the spinner goes on headerImage and headerCard is hidden, otherwise
        // the reverse, so that a second save cannot start from the other button while this one
        // runs.
        if (it.isLoading) {
            if (openAfterSave) {
                dialogBinding?.headerImage?.let { v -> ViewUtils.setButtonLoading(v, true,
                        R.color.colorWhite) }
                dialogBinding?.headerCard?.visibility = View.GONE
            } else {
                dialogBinding?.headerCard?.let { v -> ViewUtils.setButtonLoading(v, true,
                        R.color.colorWhite) }
                dialogBinding?.headerImage?.visibility = View.GONE
            }
        } else if (it.isSuccess) {
            // The sheet is closed before either branch, whether editing or creating.
            bottomSheet?.dismiss()
            // After an edit the screen closes; the callback is disabled first so that the
            // unsaved-lines alert does not block leaving.
            if (editId > 0) {
                SnackbarUtils.make(contentView, "سند مورد نظر با موفقیت ویرایش شد", -1,
                        200)?.show()
                backPressCallback.isEnabled = false
                activity?.onBackPressed()
            } else {
                SnackbarUtils.make(contentView, "سند با موفقیت ثبت شد", -1,
                    200)?.show()
                // After a new save the form is cleared for the next document: copy source, date
                // reset to now, switch, description and draft box, both buttons, and the lines,
                // with totals shown as zero.
                copyId = 0
                val date = DateTime()
                signature = date
                (dialogBinding?.dividerRight as TextInputEditText?)?.let { it1 ->
                    ViewUtils.setDateText(
                        date, it1)
                }
                (dialogBinding?.footerView as SwitchButton?)?.isChecked = false
                (dialogBinding?.dividerEnd as AutoCompleteTextView?)?.text?.clear()
                (dialogBinding?.hintView as MaterialCheckBox?)?.isChecked = false
                dialogBinding?.headerImage?.let { it1 ->
                    ViewUtils.setButtonLoading(it1, false,
                        R.color.colorWhite) }
                dialogBinding?.headerCard?.visibility = View.VISIBLE
                dialogBinding?.headerCard?.let { it1 ->
                    ViewUtils.setButtonLoading(it1, false,
                        R.color.colorWhite) }
                dialogBinding?.headerImage?.visibility = View.VISIBLE
                // The shared list is cleared first and then given to the adapter so that the
                // adapter redraws with no rows.
                items.clear()
                adapter?.setList(items)
                updateTotals()
                // Opens the saved document only when requested, using the id returned in the
                // result.
                if (openAfterSave) {
                    // The id is converted to Long; a null id skips navigation.
                    val number = it.data!!.id?.toLong()
                    if (number != null) {
                        try {
                            val arguments = Bundle()
                            arguments.putLong(
                                "document_id", number
                            )
                            arguments.putBoolean("activity_nav", true)
                            val destinationId =
                                R.id.action_operationDocumentFragment_to_documentViewFragment
                            // Any exception from navigation is caught, so a failed navigation
                            // leaves the user on the cleared form.
                            findNavController().navigate(destinationId, arguments, null)
                        } catch (_: Exception) {}
                    }
                }
            }
        } else if (it.isFail) {
            // Generic error handling runs first; the status checks below add field-specific
            // messages on top of it.
            handleError(it.throwable, it.status, true)

            // Undoes the loading state set by the same openAfterSave branch, making the hidden
            // button visible again.
            if (openAfterSave) {
                dialogBinding?.headerImage?.let { v ->
                    ViewUtils.setButtonLoading(v, false, R.color.colorWhite)
                }
                dialogBinding?.headerCard?.visibility = View.VISIBLE
            } else {
                dialogBinding?.headerCard?.let { it2 -> ViewUtils.setButtonLoading(it2, false,
                        R.color.colorWhite) }
                // In edit mode headerImage stays hidden after a failure; it becomes visible again
                // only for new documents.
                if (editId == 0L) {
                    dialogBinding?.headerImage?.visibility = View.VISIBLE
                }
            }

            // Three statuses are mapped: a date outside the financial year and a repeated number
            // mark their fields, and unequal debtor and creditor sums show a snackbar. Other
            // failures get only the handleError treatment.
            val status = it.status
            if (status == ApiErrors.FinancialYearDateInvalid) {
                (dialogBinding?.topDivider as TextInputLayout?)?.error = ViewUtils.styleWithFont(
                    context, "تاریخ نباید خارج از محدوده سال مالی باشد"
                )
                dialogBinding?.dividerRight?.requestFocus()
            } else if (status == ApiErrors.RepeatNumber) {
                (dialogBinding?.bottomDivider as TextInputLayout?)?.error = ViewUtils.styleWithFont(
                        context, "شماره سند تکراری است"
                    )
                dialogBinding?.dividerMiddle?.requestFocus()
            } else if (status == ApiErrors.NotEqDocumentSum) {
                SnackbarUtils.make(
                    snackbarView, "جمع بدهکار و جمع بستانکار برابر نیست", DEFAULT_FLAG, 500
                )?.show()
            }
        }
    }

    /**
     * Sums every line, counting a null amount as 0, so debtors 500, null and 300 show 800. The
     * debtor sum goes to captionView and the creditor sum to subtitleView.
     */
    fun updateTotals() {
        (binding?.captionView as MaterialTextView?)?.text = navigationHelper.formatAmount(
            items.sumOf { it.debtor ?: 0L }, true, false)
        (binding?.subtitleView as MaterialTextView?)?.text = navigationHelper.formatAmount(
            items.sumOf { it.creditor ?: 0L }, true, false)
    }

    /**
     * Opens the item dialog for a new line of the given type, passing requestKey so that the
     * result returns to the listener registered in onCreate.
     */
    fun openAddItemDialog(type: Int) {
        // Reset here, so the next result from the dialog is added as a new line rather than
        // replacing one.
        editPosition = -1
        try {
            val arguments = Bundle()
            arguments.putString("request_key", requestKey)
            arguments.putInt("type", type)
            val destinationId = R.id.action_operationDocumentFragment_to_dialogAddDocumentItemFragment
            // A navigation exception is caught and ignored, and the dialog simply does not open.
            findNavController().navigate(destinationId, arguments, null)
        } catch (e: Exception) {}
    }
}
