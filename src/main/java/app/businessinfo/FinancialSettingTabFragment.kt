package app.businessinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.data.contact.WarehouseEvaluationMethod
import app.data.contact.WarehouseSystemType
import app.document.details.ClickDispatcher
import app.document.dialog.FragmentClickListener
import app.setting.update.SettingViewModel
import app.ui.base.BaseNetworkFragment
import app.ui.binding.ModeViewBinding
import app.ui.listeners.FragmentCallbacks
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.FinancialSettingFragment
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows the financial settings of the parent FinancialSettingFragment and keeps an editable tax
 * rate that the parent's save button acts on.
 */
class FinancialSettingTabFragment : BaseNetworkFragment() {

    var settingFragment: FinancialSettingFragment? = null
    var binding: ModeViewBinding? = null
    /**
     * Percent value; set from loaded data and replaced by dialog input, so it may differ from what
     * was last saved.
     */
    var taxRate = 0

    private val viewModel: SettingViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Binding is non-null only between onCreateView and onDestroyView; every other access goes
        // through safe calls.
        binding = ModeViewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Reloads each time the fragment becomes visible again, so returning from another screen
        // shows current data.
        loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if this fragment is hosted anywhere but a FinancialSettingFragment.
        settingFragment = parentFragment as FinancialSettingFragment

        context?.let { context ->
            binding?.subtitleView?.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
            binding?.captionView?.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
            binding?.titleView?.setTextColor(ContextCompat.getColor(context,R.color.grey_50))
        }

        binding?.bodyGroup?.setOnRefreshListener(
            FragmentCallbacks(5, this)
        )
        // The save button belongs to the parent, so this fragment installs its own click handler
        // on it each time its view is created.
        settingFragment?.binding?.saveButton?.setOnClickListener(
            FragmentClickListener(22, this)
        )
        binding?.footerView?.setOnClickListener(
            ClickDispatcher(17, this)
        )
    }

    fun loadData() {
        val flow = viewModel.financialYearData
        // Collected in the view lifecycle scope, so collection stops when the view is destroyed;
        // non-success states are ignored here.
        flow.onEach { resource ->
            if (resource.isSuccess){
                binding?.bodyGroup?.isEnabled = true
                binding?.bodyGroup?.isRefreshing = false

                // A successful resource is assumed to always carry data; null would throw here.
                val financialYear = resource.data!!

                binding?.captionView?.text = when(financialYear.warehouseSystemType){
                    WarehouseSystemType.PERIODICAL -> "ادواری"
                    WarehouseSystemType.PERMANENT -> "دائمی"
                }

                binding?.subtitleView?.text = when(financialYear.warehouseEvaluationMethod){
                    WarehouseEvaluationMethod.FIFO -> "FIFO"
                    WarehouseEvaluationMethod.LIFO -> "LIFO"
                    WarehouseEvaluationMethod.AVERAGE -> "میانگین موزون"
                }

                binding?.titleView?.text = financialYear.currency
                // Displayed with the percent sign first, e.g. tax 9 shows "%9".
                binding?.pagerView?.text = "%" + financialYear.tax
                taxRate = financialYear.tax
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
