/*
 * Handles taps and swipe refreshes on the financial-year list through the owning fragment. A tap
 * switches to the chosen year and navigates to the business screen, and a swipe reloads the list.
 */
package financial.years

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvatia.aino.R
import com.garvatia.aino.model.FinancialListModel
import com.garvatia.aino.ui.financial.list.FinancialYearFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import app.ui.Clock

class FinancialYearFragmentListener(private val fragment: FinancialYearFragment) :
    SwipeRefreshLayout.OnRefreshListener,
    OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        with(fragment) {
            val model = adapter.data[position] as FinancialListModel
            // reset the cached value before switching to the chosen financial year
            Clock.cachedValue = null
            // Settings are reset for the tapped year's id before navigation starts, while this
            // fragment is still current.
            syncManager.resetSetting(model.id)
            findNavController().navigate(R.id.action_financialYearFragment_to_mainBusinessFragment)
        }
    }

    override fun onRefresh() {
        with(fragment) {
            // Set before the reload so that the data collector's loading branch keeps the swipe
            // spinner running, instead of locking the layout or showing a loading view.
            viewModel.isClosing = true
            loadFinancialYears()
        }
    }
}
