/*
 * When an entry is picked, the SpinnerItems at that position gives an id, which is used as an
 * index into WarehouseEvaluationMethod.entries. The matching method is stored on the
 * CloseFinancialYearFragment. Every type value takes the same branch.
 */
package close.financial.tasks

import android.view.View
import android.widget.AdapterView
import app.ui.base.BaseNetworkFragment
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment

/**
 * The close screen's warehouse evaluation method: the close-year kind (the else branch) of
 * app/business/callbacks/SpinnerItemClickListener, moved here with that screen.
 */
class EvaluationMethodListener(private val target: BaseNetworkFragment, private val type: Int) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // An id of 2 selects the third entry and a null id selects the first; an id outside the
        // entries' range throws IndexOutOfBoundsException.
        when (type) {
            else -> {
                (target as CloseFinancialYearFragment).evaluationMethod =
                    WarehouseEvaluationMethod.entries[(parent?.getItemAtPosition(position) as SpinnerItems).id?.toInt()
                        ?: 0]
            }
        }
    }
}
