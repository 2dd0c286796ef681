/*
 * Handles the source form's three actions, reading fields from the fragment's binding at click
 * time and returning at once if the view is gone. Saving checks the accounting code, then the
 * name, then the bank choice, and stops at the first failure with an error on that field. A valid
 * form goes to the view model, and each result the returned flow emits is passed to
 * OperationDoneObserver while the view lifecycle lasts.
 */
package operation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.source.operation.OperationDoneObserver
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The source form's clicks: done (0) saves the source, the bank's image (1) opens the bank list, whose answer the
 * form takes under its resultKey, and the cash option (2) picks the cash type, as SourceTypeClickListener does for
 * the bank and the wallet.
 */
class SourceActionClickListener(private val fragment: OperationSourceFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = fragment.binding ?: return
        when (kind) {
            0 -> {
                // The accounting code is required only while its switch is on; the name always.
                if (binding.toggle.isChecked && binding.editText2.text.toString().trim().toLongOrNull() == null) {
                    binding.inputLayout1.error = ViewUtils.styleWithFont(fragment.context, "کد حسابداری را وارد کنید")
                    binding.editText2.requestFocus()
                    return
                }
                // A check that passes removes its field's earlier error before the next check
                // runs.
                binding.inputLayout1.isErrorEnabled = false
                if (binding.editText5.text.toString().isBlank()) {
                    // The message embeds the fragment's defaultBankName.
                    binding.inputLayout2.error = ViewUtils.styleWithFont(fragment.context, "نام ${fragment.defaultBankName} را وارد کنید")
                    binding.editText5.requestFocus()
                    return
                }
                // A bank is one of the bank list's, by its image; the list's answer clears this error.
                if (fragment.selectedSourceType.value == SourceType.BANK && fragment.bankImage.isEmpty()) {
                    binding.inputLayout2.error = ViewUtils.styleWithFont(fragment.context, "بانک را مشخص کنید")
                    return
                }
                binding.inputLayout2.isErrorEnabled = false
                // toLong cannot fail here, because the check above already rejected non-numeric
                // text while the switch is on. With the switch off the code is null, e.g. switch
                // off and text 12 gives null.
                val code = if (binding.toggle.isChecked) binding.editText2.text.toString().trim().toLong() else null
                // A null selected type is saved as BANK.
                val type = fragment.selectedSourceType.value ?: SourceType.BANK
                // Only a bank has a branch, an account and a card.
                val bank = type == SourceType.BANK
                // Non-bank sources send empty strings for branch, account and card, whatever those
                // fields still hold. editText4's text goes through for every type.
                fragment.viewModel.addOrEditProduct(
                    fragment.editId, code, binding.editText5.text.toString().trim(), fragment.bankImage,
                    if (bank) binding.editText3.text.toString() else "", if (bank) binding.editText1.text.toString() else "",
                    if (bank) binding.autoText.text.toString() else "", binding.editText4.text.toString(), type
                ).onEach { OperationDoneObserver(fragment)(it) }.launchIn(fragment.viewLifecycleOwner.lifecycleScope)
            }
            1 -> try {
                fragment.findNavController().navigate(
                    R.id.action_operationSourceFragment_to_bankFragment, Bundle().apply { putString("request_key", fragment.resultKey) }, null
                )
            } catch (_: Exception) {
            }
            // Choosing cash clears the name and any name error and moves focus to the name field,
            // so a bank name or a pending bank error does not carry over.
            2 -> {
                fragment.selectedSourceType.value = SourceType.CASH
                binding.editText5.text?.clear()
                binding.editText5.requestFocus()
                binding.inputLayout2.isErrorEnabled = false
            }
        }
    }
}
