/*
 * Fills the source edit form from a loaded source record. It acts only when the load succeeds and
 * only when the fragment is editing an existing entry. It writes shared state on the fragment
 * (selected type, saved accounting code, image name) as well as the views. It then adapts the form
 * to the record's type: a title, the matching type radio checked and the other two disabled, and
 * the bank-only fields. Loading and failed resources are ignored, and a successful load with no
 * record closes the screen.
 */
package app.source.operation

import app.data.contact.SourceRecord
import androidx.navigation.fragment.NavHostFragment as NavigationHelper
import app.ui.binding.VariantViewBinding
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SourceType
import com.garvatia.aino.ui.source.fragment.OperationSourceFragment
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import java.util.Locale

class OperationDataObserver(
    private val fragment: OperationSourceFragment
) {
    suspend fun observe(resource: Resource<SourceRecord?>) {
        if (resource.isSuccess) {
            val data = resource.data
            // Only an existing source is loaded into the form for editing
            if (fragment.editId > 0) {
                if (data != null) {
                    // The binding is nullable, so each view access is null-safe and does nothing
                    // once the view is gone. While editing, the confirm button and the type radio
                    // group are hidden.
                    val binding = fragment.binding
                    (binding?.confirmButton as MaterialCardView?)?.visibility = View.GONE

                    fragment.selectedSourceType.value = data.type
                    fragment.savedId = data.accountingCode
                    // Pads the accounting code to four digits, so 42 becomes 0042. Locale.ENGLISH
                    // keeps the digits Latin whatever the device locale is.
                    binding?.editText2?.setText(String.format(Locale.ENGLISH, "%04d", fragment.savedId))
                    fragment.bankImage = data.image
                    // Resolves the stored image name to a drawable id in the app package.
                    // getIdentifier returns 0 when no drawable has that name.
                    val id = fragment.resources.getIdentifier(fragment.bankImage, "drawable", fragment.context?.packageName)
                    (binding?.cancelButton as AppCompatImageView?)?.setImageResource(id)
                    binding?.editText5?.setText(data.name)
                    binding?.editText4?.setText(data.description)
                    (binding?.inputLayout4 as RadioGroup?)?.visibility = View.GONE
                    // Reads back the type set above. Each branch sets the edit title and locks the
                    // type radios to the record's type. Only a bank also fills the branch, account
                    // and card numbers.
                    when (fragment.selectedSourceType.value) {
                        SourceType.BANK -> {
                            (binding?.scrollView as VariantViewBinding?)?.extra?.let {
                                (it as MaterialTextView).text = "ویرایش بانک"
                            }
                            (binding?.checkBox as AppCompatRadioButton?)?.isChecked = true
                            (binding?.inputLayout3 as AppCompatRadioButton?)?.isEnabled = false
                            (binding?.inputLayout5 as AppCompatRadioButton?)?.isEnabled = false
                            binding?.editText3?.setText(data.branch)
                            binding?.editText1?.setText(data.accountNo)
                            binding?.autoText?.setText(data.cardNo)
                        }

                        SourceType.CASH -> {
                            (binding?.scrollView as VariantViewBinding?)?.extra?.let {
                                (it as MaterialTextView).text = "ویرایش صندوق"
                            }
                            (binding?.inputLayout3 as AppCompatRadioButton?)?.isChecked = true
                            (binding?.checkBox as AppCompatRadioButton?)?.isEnabled = false
                            (binding?.inputLayout5 as AppCompatRadioButton?)?.isEnabled = false
                        }

                        SourceType.WALLET -> {
                            (binding?.scrollView as VariantViewBinding?)?.extra?.let {
                                (it as MaterialTextView).text = "ویرایش کیف پول"
                            }
                            (binding?.inputLayout5 as AppCompatRadioButton?)?.isChecked = true
                            (binding?.inputLayout3 as AppCompatRadioButton?)?.isEnabled = false
                            (binding?.checkBox as AppCompatRadioButton?)?.isEnabled = false
                        }

                        else -> {}
                    }
                } else {
                    // A successful load with no record means there is nothing to edit, so the
                    // screen is closed.
                    NavigationHelper.findNavController(fragment).navigateUp()
                }
            }
        }
    }
}
