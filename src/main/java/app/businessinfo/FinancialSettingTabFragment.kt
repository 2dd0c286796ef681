/*
 * Shows the financial settings tab (currency, tax percentage, warehouse evaluation method and
 * warehouse system type) from SettingViewModel's financialYearData flow. onCreateView inflates a
 * swipe-refresh layout and wraps its views in a ModeViewBinding, and onViewCreated finds the
 * parent FinancialSettingFragment, greys the texts and hooks up pull-to-refresh and two click
 * listeners. loadData runs on each onStart and each pull-to-refresh, fills the views on success
 * and stores the tax in taxRate, which FinancialSettingTabInputListener also overwrites. binding
 * lives only between onCreateView and onDestroyView.
 */
package app.businessinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.garvatia.aino.model.WarehouseEvaluationMethod
import com.garvatia.aino.model.WarehouseSystemType
import app.businessinfo.SettingClickListener as ClickDispatcher
import app.businessinfo.SettingClickListener as FragmentClickListener
import app.setting.update.SettingViewModel
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ModeViewBinding
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.FinancialSettingFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

class FinancialSettingTabFragment : BaseNetworkFragment() {

    var settingFragment: FinancialSettingFragment? = null
    var binding: ModeViewBinding? = null
    /**
     * Last tax percentage loaded or entered; it stays 0 until the first successful load.
     */
    var taxRate = 0

    val viewModel: SettingViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout root must be a SwipeRefreshLayout or this cast throws.
        val view = inflater.inflate(R.layout.fragment_financial_setting_tab, container, false) as SwipeRefreshLayout
        fun text(id: Int) = view.findViewById<TextView>(id)
        val content = view.findViewById<ViewGroup>(R.id.linear_content)
        binding = ModeViewBinding(view, content, view.findViewById(R.id.linear_tax), content, content, content, view,
            text(R.id.tv_currency), text(R.id.tv_tax), text(R.id.tv_warehouse_evaluation_method), text(R.id.tv_warehouse_system_type), 2)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every later access goes through binding?., so once this is null, late flow emissions and
        // listeners change nothing.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Each call launches another collection of the flow in the view lifecycle scope, so
        // returning to the fragment adds a collector that lives until the view is destroyed.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws unless this tab is hosted as a child of FinancialSettingFragment.
        settingFragment = parentFragment as FinancialSettingFragment

        // Without an attached context the colour changes are skipped.
        context?.let { context ->
            (binding?.subtitleView as TextView?)?.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
            (binding?.captionView as TextView?)?.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
            binding?.titleView?.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
        }

        (binding?.bodyGroup as SwipeRefreshLayout?)?.setOnRefreshListener { loadData() }
        // Both listeners are the same SettingClickListener class imported under two aliases and
        // told apart only by the integer passed with this fragment.
        settingFragment?.binding?.btnNavigateFirstTabDone?.setOnClickListener(
            FragmentClickListener(22, this)
        )
        binding?.footerView?.setOnClickListener(
            ClickDispatcher(17, this)
        )
    }

    fun loadData() {
        val flow = viewModel.financialYearData
        // Collected in the view lifecycle scope, so collection stops when the view is destroyed;
        // a failure stops the refresh and is reported, and loading is ignored.
        flow.onEach { resource ->
            if (resource.isSuccess){
                binding?.bodyGroup?.isEnabled = true
                (binding?.bodyGroup as SwipeRefreshLayout?)?.isRefreshing = false

                // A success is expected to carry data; a null here throws inside the collection.
                val financialYear = resource.data!!

                (binding?.captionView as TextView?)?.text = when(financialYear.warehouseSystemType){
                    // The when is an expression, so it must cover every WarehouseSystemType
                    // constant, and a new constant will not compile until it is mapped here.
                    WarehouseSystemType.PERIODICAL -> "ادواری"
                    WarehouseSystemType.PERMANENT -> "دائمی"
                }

                (binding?.subtitleView as TextView?)?.text = when(financialYear.warehouseEvaluationMethod){
                    // Same exhaustive rule for WarehouseEvaluationMethod; only AVERAGE gets a
                    // localized label.
                    WarehouseEvaluationMethod.FIFO -> "FIFO"
                    WarehouseEvaluationMethod.LIFO -> "LIFO"
                    WarehouseEvaluationMethod.AVERAGE -> "میانگین موزون"
                }

                binding?.titleView?.text = financialYear.currency
                (binding?.pagerView as TextView?)?.text = "%" + financialYear.tax
                // taxRate mirrors the shown text; for example tax 9 shows "%9" and sets taxRate to
                // 9.
                taxRate = financialYear.tax
            } else if (resource.isFail) {
                (binding?.bodyGroup as SwipeRefreshLayout?)?.isRefreshing = false
                handleError(resource.throwable, resource.status, true)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
