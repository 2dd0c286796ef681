/*
 * Applies financial year results to FinancialYearSettingTabFragment, writing the title, start date
 * and end date both into its views and into its fields. Dates arrive as database strings, are
 * parsed once with ViewUtils.parseDbDateTime, and each parsed value is both stored on the fragment
 * and formatted with formatDateFull for display, so the field and the text always come from the
 * same value.
 */
package app.businessinfo

import app.data.contact.FinancialYear
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.ViewUtils
import com.garvatia.aino.model.Resource

class FinancialYearSettingTabDataLoader(private val fragment: FinancialYearSettingTabFragment) {

    /**
     * Fills the financial year tab on success; a failure stops the refresh and is reported, and
     * loading leaves the views unchanged.
     */
    suspend fun emit(resource: Resource<FinancialYear>) {
        // A success re-enables the swipe-refresh view and ends its spinner before the views are
        // filled.
        if (resource.isSuccess) {
            (fragment.binding?.thirdItem as SwipeRefreshLayout?)?.isEnabled = true
            (fragment.binding?.thirdItem as SwipeRefreshLayout?)?.isRefreshing = false
            // A success is expected to carry data; a null throws here.
            val financialYear = resource.data!!

            (fragment.binding?.secondItem as TextView?)?.text = financialYear.title
            // The raw title is kept on the fragment alongside the text shown.
            fragment.title = financialYear.title

            val startDate = ViewUtils.parseDbDateTime(financialYear.startDate)
            fragment.startDate = startDate
            (fragment.binding?.paint as TextView?)?.text = ViewUtils.formatDateFull(startDate)

            val endDate = ViewUtils.parseDbDateTime(financialYear.endDate)
            fragment.endDate = endDate
            (fragment.binding?.sixthItem as TextView?)?.text = ViewUtils.formatDateFull(endDate)
        } else if (resource.isFail) {
            (fragment.binding?.thirdItem as SwipeRefreshLayout?)?.isRefreshing = false
            // A failure leaves the previously shown values in place.
            fragment.handleError(resource.throwable, resource.status, true)
        }
    }
}
