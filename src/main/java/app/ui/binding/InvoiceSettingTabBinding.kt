package app.ui.binding

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kyleduo.switchbutton.SwitchButton

/**
 * The invoice settings tab: a row and a switch for each invoice rule, and the default contact.
 */
class InvoiceSettingTabBinding(
    val root: SwipeRefreshLayout,
    val inputContact: TextInputLayout,
    val linearAllowIfNoCredit: LinearLayoutCompat,
    val linearAllowIfNoInventory: LinearLayoutCompat,
    val linearAllowRepeatRow: LinearLayoutCompat,
    val linearDisableTax: LinearLayoutCompat,
    val linearInvisibleIfNoInventory: LinearLayoutCompat,
    val linearSeparatingNumber: LinearLayoutCompat,
    val linearShowProfit: LinearLayoutCompat,
    val linearUpdatePurchasePrice: LinearLayoutCompat,
    val linearUpdateSalePrice: LinearLayoutCompat,
    val refreshLayout: SwipeRefreshLayout,
    val switchAllowIfNoCredit: SwitchButton,
    val switchAllowIfNoInventory: SwitchButton,
    val switchAllowRepeatRow: SwitchButton,
    val switchDisableTax: SwitchButton,
    val switchInvisibleIfNoInventory: SwitchButton,
    val switchSeparatingNumber: SwitchButton,
    val switchShowProfit: SwitchButton,
    val switchUpdatePurchasePrice: SwitchButton,
    val switchUpdateSalePrice: SwitchButton,
    val txtContact: TextInputEditText,
)
