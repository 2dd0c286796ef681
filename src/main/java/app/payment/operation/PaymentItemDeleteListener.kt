/*
 * Removes a row from the payment form's item list when its delete button is tapped, then
 * recomputes the form's total.
 */
package app.payment.operation

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.garvatia.aino.R
import com.garvatia.aino.ui.payment.operation.OperationPaymentFragment

/**
 * The payment form's item delete button (the OperationPaymentFragment half of keyboard/input/CommitHandler kind 27,
 * moved here with that screen).
 */
class PaymentItemDeleteListener(
    @JvmField val kind: Int,
    @JvmField val target: Any
) : OnItemChildClickListener {

    /**
     * Only taps on R.id.btn_delete act. Kind 18 updates document totals; every other kind updates
     * the payment total.
     */
    override fun onItemChildClick(
        adapter: BaseListAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The when has only an else branch, so every kind casts target to
        // OperationPaymentFragment. A target of another type throws ClassCastException.
        when (kind) {
            else -> {
                val fragment = target as OperationPaymentFragment
                if (view.id == R.id.btn_delete) {

                    // The row leaves the data before notifyItemRemoved, so the adapter's count
                    // already matches when it is told.
                    adapter.data.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // After row 0 goes, the former row 1 now sits at position 0 and is rebound.
                    // For example, deleting the first of 3 rows rebinds the row that moved up.
                    if (position == 0) adapter.notifyItemChanged(position)
                    fragment.updateTotalPrice()
                }
            }
        }
    }
}
