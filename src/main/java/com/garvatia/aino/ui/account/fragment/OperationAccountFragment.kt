/*
 * Runs a dialog form that creates an account, or edits the one named by the edit_id argument.
 * onViewCreated loads the detail-type choices and, for an edit, fills the form from the stored
 * account. A separate picker reports the parent account on resultKey, after which its name is
 * fetched and shown. save sends the name, referenceAccountId and detailType through
 * AddOrEditAccountFlow and dismisses on success. Each time the dialog pauses it posts an empty
 * result on the caller's request_key, which is how the account list learns to reload.
 */
package com.garvatia.aino.ui.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.ui.base.BaseFragment as BaseDialogFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.databinding.FragmentOperationAccountBinding as FormFieldsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.account.data.TransactionViewModel
import app.account.data.AddOrEditAccountFlow
import app.account.data.OperationAccountDataFetcher
import app.account.data.SelectedAccountFetcher
import app.click.AccountChooseCallback
import kotlinx.coroutines.flow.flow

class OperationAccountFragment : BaseDialogFragment() {

    @JvmField var binding: FormFieldsBinding? = null
    private var requestKey = ""
    var resultKey = ""
    private var editId = 0L
    private val viewModel by viewModel<TransactionViewModel>()
    /**
     * Parent account sent on save. It is set either by the picker result or from the edited
     * account.
     */
    @JvmField var referenceAccountId = 0L
    /**
     * Stays NONE unless the user picks a type or an edited account supplies one.
     */
    @JvmField var detailType: DetailType = DetailType.NONE
    private var initialDetailType: DetailType = DetailType.NONE
    /**
     * Backs the detail-type dropdown and is kept so a clicked position can be mapped back to its
     * item's id.
     */
    private var spinnerItems: List<SpinnerItems> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        // Key on which the chosen reference account arrives, built like the list's key: current
        // time plus "1".
        resultKey = "${System.currentTimeMillis()}1"
        // A missing edit_id leaves 0, which is passed unchanged to both the loading fetcher and
        // AddOrEditAccountFlow.
        editId = arguments?.getLong("edit_id", 0L) ?: 0L
        // the account picker reports the chosen reference account here
        setFragmentResultListener(resultKey) { _, bundle ->
            referenceAccountId = bundle.getLong("account_id", 0L)
            // Looks up the picked account on IO and shows only its name, clearing any error on the
            // field. Like all fragment results, this arrives only while started, so
            // viewLifecycleOwner is available.
            flow(SelectedAccountFetcher(viewModel, referenceAccountId)::fetch)
                .flowOn(Dispatchers.IO)
                .onEach { (_, name) ->
                    binding?.txtReferenceAccount?.setText(name)
                    binding?.inputReferenceAccount?.isErrorEnabled = false
                }
                .launchIn(viewLifecycleOwner.lifecycleScope)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FormFieldsBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Fires on every pause, not only after a save: closing the dialog or leaving the app also
        // sends it, and the list reloads each time. The bundle is empty; only the key matters.
        setFragmentResult(requestKey, Bundle())
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.applySystemBarColors(
            context,
            dialog?.window,
            R.color.colorPrimary,
            false,
            R.color.colorWhite,
            true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.toolbar?.txtTitle?.text = "حساب جدید"

        this.view?.postDelayed({
            binding?.txtName?.requestFocus()
        }, 200L)

        binding?.toolbar?.btnConfirm?.setOnClickListener(OperationAccountClickListener(1, this))

        binding?.toolbar?.btnClose?.setOnClickListener {
            dismiss()
        }

        // Uses the clicked item's id as an index into DetailType.entries. An id of 2 selects the
        // third entry and a null id selects the first. An id outside the entries' range throws.
        binding?.txtDetailType?.setOnItemClickListener { _, _, position, _ ->
            detailType = DetailType.entries[(spinnerItems[position].id ?: 0L).toInt()]
        }

        binding?.txtReferenceAccount?.let { field ->
            ViewUtils.setupClearableInput(field, activity, binding?.inputReferenceAccount, false, AccountChooseCallback(this), true)
        }

        // data holds the dropdown items plus a pair of the edited account (null when none) and its
        // parent's name. Null data leaves the form untouched.
        flow(OperationAccountDataFetcher(requireContext(), editId, viewModel)::fetch)
            .flowOn(Dispatchers.IO)
            .onEach { result ->
                val (items, edited) = result.data ?: return@onEach
                spinnerItems = items
                // spinnerItems is replaced first, so a later click maps its position into this
                // same list.
                binding?.txtDetailType?.setSimpleItems(items.map { it.name }.toTypedArray())
                // An edited account fills the form: its name, parent account and detail type.
                edited.first?.let { account ->
                    binding?.toolbar?.txtTitle?.text = "ویرایش حساب"
                    binding?.txtName?.setText(account.name)
                    // Taking parentId keeps the current parent on save even if the picker is never
                    // reopened.
                    referenceAccountId = account.parentId
                    binding?.txtReferenceAccount?.setText(edited.second)
                    detailType = account.detailType
                    initialDetailType = account.detailType
                    // Shows the item whose id equals the type's ordinal, with filtering off. If no
                    // item or several items match, the field stays blank, though detailType is
                    // still set.
                    items.singleOrNull { it.id == detailType.ordinal.toLong() }?.let { binding?.txtDetailType?.setText(it.name, false) }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /** Saves the account once the form's checks pass (OperationAccountClickListener). */
    fun save() = AddOrEditAccountFlow(viewModel, editId,
        binding?.txtName?.text.toString(),
        referenceAccountId,
        detailType
    ).create().flowOn(Dispatchers.IO)
        .onEach { if (it.isSuccess) dismiss() else if (it.isFail) handleError(it.throwable, it.status) }
        .launchIn(viewLifecycleOwner.lifecycleScope)

    /**
     * DialogFragment reads this style when it builds the dialog window.
     */
    override fun getTheme() = R.style.DialogFragment
}
