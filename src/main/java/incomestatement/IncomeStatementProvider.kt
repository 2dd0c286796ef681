/*
 * Binds each income-statement row and shows or hides its children. convert styles a row from its
 * node's level, its children, its expanded state and the sign of its amount. onChildClick runs on
 * taps on the expand button or the name, records the node id in the fragment's viewModel, then
 * asks the adapter to expand or collapse the row.
 */
package incomestatement

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemIncomeBinding
import com.garvatia.aino.ui.report.income.IncomeStatementFragment
import com.garvatia.aino.ui.report.income.*
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import app.ui.AmountFormatter
import app.ui.ViewUtils
import kotlin.math.abs

class IncomeStatementProvider(
    private val fragment: IncomeStatementFragment,
    private val currencyHelper: AmountFormatter
) : BaseNodeProvider() {

    init {
        // The library routes taps on these two views to onChildClick, so without this registration
        // no row would toggle.
        addChildClickViewIds(R.id.btn_expand, R.id.tv_name)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as IncomeStatementNode
        val binding = ItemIncomeBinding.bind(helper.itemView)

        // Rows are recycled, so both branches set the top margin: 5dp above top-level rows and
        // none for deeper ones; without the reset a reused view would keep its old margin.
        if (item.level == 0) {
            binding.linearIndex.layoutParams.let { params ->
                (params as ViewGroup.MarginLayoutParams).topMargin = ViewUtils.dpToPx(context, 5)
            }
        } else {
            binding.linearIndex.layoutParams.let { params ->
                (params as ViewGroup.MarginLayoutParams).topMargin = ViewUtils.dpToPx(context, 0)
            }
        }

        // Indents by depth: a level-2 row gets a start margin of 2 × 15dp = 30dp, and a level-0
        // row gets none.
        binding.linearIndex.layoutParams.let { params ->
            (params as ViewGroup.MarginLayoutParams).marginStart =
                item.level.times(ViewUtils.dpToPx(context, 15))
        }

        binding.btnExpand.apply {
            // INVISIBLE, unlike GONE, keeps the button's space in the row for leaf nodes.
            visibility = if (data.childNode.isEmpty()) View.INVISIBLE else View.VISIBLE
            // The arrow turns to -90° while the children are shown and back to 0° when they are
            // hidden.
            rotation = if (data.isExpanded) -90f else 0f
        }

        binding.tvName.text = item.name
        // Negative amounts are shown without their sign but in red: -2500 is formatted as 2500 in
        // colorRed, while 0 and above use colorThirdly.
        if (item.price >= 0L) {
            binding.tvPrice.text = currencyHelper.formatAmount(item.price, true, false)
            binding.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
        } else {
            binding.tvPrice.text = currencyHelper.formatAmount(abs(item.price), true, false)
            binding.tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
        }

        // Level 0 gets the demi-bold font at 15sp. Deeper levels use the medium font at 13.8sp,
        // and the name color goes from colorThirdly at level 1 to grey_70 at level 2 and grey_60
        // from level 3 on.
        when (item.level) {
            0 -> {
                binding.tvName.apply {
                    setTypeface(ResourcesCompat.getFont(this@IncomeStatementProvider.context, R.font.dana_fa_num_demi_bold))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                }
                binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
            }

            1 -> {
                binding.tvName.apply {
                    setTypeface(ResourcesCompat.getFont(this@IncomeStatementProvider.context, R.font.dana_fa_num_medium))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.8F)
                }
                binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
            }

            2 -> {
                binding.tvName.apply {
                    setTypeface(ResourcesCompat.getFont(this@IncomeStatementProvider.context, R.font.dana_fa_num_medium))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.8F)
                }
                binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.grey_70))
            }

            3 -> {
                binding.tvName.apply {
                    setTypeface(ResourcesCompat.getFont(this@IncomeStatementProvider.context, R.font.dana_fa_num_medium))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.8F)
                }
                binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.grey_60))
            }

            else -> {
                binding.tvName.apply {
                    setTypeface(ResourcesCompat.getFont(this@IncomeStatementProvider.context, R.font.dana_fa_num_medium))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.8F)
                }
                binding.tvName.setTextColor(ContextCompat.getColor(context, R.color.grey_60))
            }
        }
    }

    /**
     * Must equal the 0 returned by IncomeStatementAdapter.getItemType, so that every row goes to
     * this provider.
     */
    override val itemViewType = 0

    override val layoutId: Int = R.layout.item_income

    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (view.id == R.id.btn_expand || view.id == R.id.tv_name) {
            val node = data as IncomeStatementNode
            // Collapsing removes the id from expandedIds and adds it to collapsedIds, and
            // expanding does the reverse. The viewModel is updated before the adapter call, and a
            // null adapter leaves only the viewModel changed.
            if (node.isExpanded) {
                fragment.viewModel.expandedIds.remove(node.id)
                fragment.viewModel.collapsedIds.add(node.id!!)
                getAdapter()?.collapse(position)
            } else {
                fragment.viewModel.expandedIds.add(node.id!!)
                fragment.viewModel.collapsedIds.remove(node.id)
                getAdapter()?.expand(position)
            }
        }
    }
}
