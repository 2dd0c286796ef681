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
import base.BaseDialogFragment
import com.garvatia.aino.R
import com.garvatia.aino.model.DetailType
import com.garvatia.aino.model.SpinnerItems
import app.ui.binding.FormFieldsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.ViewUtils
import app.account.data.TransactionViewModel

class OperationAccountFragment : BaseDialogFragment() {

    private var binding: FormFieldsBinding? = null
    private var requestKey = ""
    private var resultKey = ""
    private var editId = 0L
    private val viewModel by viewModel<TransactionViewModel>()
    private var referenceAccountId = 0L
    private var detailType: DetailType = DetailType.NONE
    private var initialDetailType: DetailType = DetailType.NONE
    private var spinnerItems: List<SpinnerItems> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestKey = arguments?.getString("request_key", "").toString()
        // A separate key for the account picker, distinct from the caller's key, so the picker's
        // reply is not taken as this dialog's own result.
        resultKey = "${System.currentTimeMillis()}1"
        // Zero means no account is being edited and the form saves a new one.
        editId = arguments?.getLong("edit_id", 0L) ?: 0L
        // the account picker reports the chosen reference account here
        setFragmentResultListener(resultKey) { _, bundle ->
            referenceAccountId = bundle.getLong("account_id", 0L)
            viewModel.getAccount(referenceAccountId)
                .flowOn(Dispatchers.IO)
                .onEach { (_, name) ->
                    binding?.txtReferenceAccount?.setText(name)
                    // Once a reference account is chosen, the field's error state is removed.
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
        // A result is sent whenever the dialog pauses, whether it was saved or closed, so the
        // calling list reloads either way; the bundle carries no data.
        setFragmentResult(requestKey, Bundle())
    }

    override fun onResume() {
        super.onResume()
        ViewUtils.setSystemBarColors(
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

        // Focus is requested after a short delay so the name field takes it once the dialog is
        // shown.
        this.view?.postDelayed({
            binding?.txtName?.requestFocus()
        }, 200L)

        binding?.toolbar?.btnConfirm?.setOnClickListener {
            viewModel.saveAccount(
                binding?.txtName?.text.toString(),
                referenceAccountId,
                detailType,
                editId
            )
            // The dialog closes right after the save call and does not wait for it to finish.
            dismiss()
        }

        binding?.toolbar?.btnClose?.setOnClickListener {
            dismiss()
        }

        binding?.txtDetailType?.setOnItemClickListener { _, _, position, _ ->
            detailType = spinnerItems[position].detailType!!
        }

        binding?.txtReferenceAccount?.let { field ->
            ViewUtils.setupSelectField(field, activity, binding?.inputReferenceAccount, false, {
                findNavController().navigate(
                    R.id.selectAccountFragment,
                    bundleOf("request_key" to resultKey)
                )
            }, true)
        }

        // Loads the detail type choices for the edited account, or for a new one when editId is
        // zero.
        viewModel.getAccountDetail(context, editId)
            .flowOn(Dispatchers.IO)
            .onEach { items ->
                spinnerItems = items
                binding?.txtDetailType?.setSimpleItems(items.map { it.name }.toTypedArray())
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun getTheme() = R.style.DialogFragment
}
