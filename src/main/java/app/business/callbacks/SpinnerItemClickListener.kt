/*
 * Stores a choice from an AdapterView in StepOneFragment's settings when the listener was built
 * with type ZERO. For any other type, a click does nothing.
 */
package app.business.callbacks

import android.view.View
import android.widget.AdapterView
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.ui.business.fragment.StepOneFragment
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment

class SpinnerItemClickListener(private val target: BaseNetworkFragment, private val type: Int) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // For type ZERO, target is cast to StepOneFragment, so that type must be paired with that
        // fragment. The clicked item's id is stored as a string, so id 3 becomes "3", and a null
        // id stores "1".
        when (type) {
            ZERO -> {
                (target as StepOneFragment).viewModel.putSetting("BusinessType",
                    (parent?.getItemAtPosition(position) as SpinnerItems).id?.toInt()?.toString()
                        ?: "1")
            }

        }
    }

    private companion object {
        private const val ZERO = 0
    }
}
