package app.source.operation

import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.binding.InputFormBinding
import app.ui.binding.VariantViewBinding
import com.garvatia.aino.R

/**
 * The source form's views (res/layout/fragment_operation_source.xml) in the hand-written InputFormBinding's
 * radio-button form: the type card and its radio buttons, the bank's image, the name and accounting code, the
 * bank's details, the description, and the toolbar (back, done, title) as its VariantViewBinding.
 */
fun bindSourceForm(v: View): InputFormBinding = InputFormBinding(
    v as CoordinatorLayout, v.findViewById(R.id.card_type), v.findViewById(R.id.img_bank),
    v.findViewById(R.id.input_accounting_code), v.findViewById(R.id.input_name), v.findViewById(R.id.linear_bank_details),
    v.findViewById(R.id.radio_bank), v.findViewById(R.id.radio_cash), v.findViewById(R.id.radio_type),
    v.findViewById(R.id.radio_wallet), v.findViewById(R.id.switch_accounting_code),
    VariantViewBinding.bindNavigation(v.findViewById(R.id.appbar_toolbar)), v.findViewById(R.id.txt_account_number),
    v.findViewById(R.id.txt_accounting_code), v.findViewById(R.id.txt_branch), v.findViewById(R.id.txt_card_number),
    v.findViewById(R.id.txt_description), v.findViewById(R.id.txt_name)
)
