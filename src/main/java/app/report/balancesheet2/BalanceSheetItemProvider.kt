/*
 * Binds one balance-sheet row for the node adapter and handles taps that expand or collapse it.
 * convert fills in the name and the amount, showing the absolute value in red when it is negative.
 * It styles the name by level: demi-bold 16sp with a 10dp top margin at level 0, medium 13.8sp
 * deeper down, and a start indent of 15dp per level. The expand arrow shows only for nodes with
 * children and is turned -90 degrees when expanded. A tap on the arrow or the name updates the
 * fragment view model's id sets and toggles the node through the adapter.
 */
package app.report.balancesheet2

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider as BaseItemProvider
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.databinding.ItemBalancesheetBinding
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.math.abs

class BalanceSheetItemProvider(
    private val fragment: BalanceSheetFragment,
    private val currencyHelper: AmountFormatter,
) :
    BaseItemProvider() {

    init {
        // Both the arrow and the name are registered, so onChildClick receives taps on either.
        val mItemIds = mutableListOf(R.id.btn_expand, R.id.tv_name)
        addChildClickViewIds(
            mItemIds[0],
            mItemIds[1],
        )
    }

    /**
     * This is the 0 that BalanceSheetAdapter.getItemType returns for every position, so this
     * provider binds all rows.
     */
    override val itemViewType = 0

    override val layoutId: Int
        get() = R.layout.item_balancesheet

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val item = data as BalanceSheetNode

        // The binding is rebuilt on each bind from the recycled item view.
        val binding = ItemBalancesheetBinding.bind(helper.itemView)
        val btnExpand = binding.btnExpand
        val linearIndex = binding.linearIndex
        val tvName = binding.tvName
        val tvPrice = binding.tvPrice

        tvName.text = item.name

        if (item.price >= 0L) {
            tvPrice.text = currencyHelper.formatAmount(item.price, true, false)
            tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorThirdly))
        } else {
            tvPrice.text = currencyHelper.formatAmount(abs(item.price), true, false)
            tvPrice.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
        }

        when (item.level) {
            0 -> {
                tvName.typeface = ResourcesCompat.getFont(context, R.font.dana_fa_num_demi_bold)
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }

            else -> {
                tvName.typeface = ResourcesCompat.getFont(context, R.font.dana_fa_num_medium)
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.8f)
            }
        }

        val indexLayoutParam = linearIndex.layoutParams as ViewGroup.MarginLayoutParams

        indexLayoutParam.topMargin = ViewUtils.dpToPx(context, if(item.level == 0) 10 else 0)
        // For example, a level 2 row is indented 30dp and a level 0 row not at all.
        indexLayoutParam.setMarginStart(ViewUtils.dpToPx(context, 15) * (item.level))


        // INVISIBLE rather than GONE keeps the arrow's space, so leaf rows stay aligned with their
        // siblings.
        btnExpand.visibility =
            if (item.childNode.size == 0) View.INVISIBLE else View.VISIBLE
        btnExpand.rotation =
            if (item.isExpanded) -90f else 0f

        // accountType only affects level 0 names: 1 is green, 2 is red, 3 is info, and any other
        // value is colorThirdly. Deeper levels use fixed shades.
        val type = when (item.accountType){
            1 -> R.color.colorGreen
            2 -> R.color.colorRed
            3 -> R.color.colorInfo
            else -> R.color.colorThirdly
        }

        val color = when (item.level){
            0 -> ContextCompat.getColor(context, type)
            1 -> ContextCompat.getColor(context, R.color.colorThirdly)
            2 -> ContextCompat.getColor(context, R.color.grey_70)
            else -> ContextCompat.getColor(context, R.color.grey_60)
        }

        tvName.setTextColor(color)

    }

    fun onViewRecycled() {
    }


    override fun onChildClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        if (view.id == R.id.btn_expand || view.id == R.id.tv_name) {
            val item = data as BalanceSheetNode
            // The id is moved between the view model's expanded and collapsed sets before the
            // adapter toggles, so the state survives a reload; every account row has an id.
            val isExpand = item.isExpanded

            val id = item.id!!

            if (isExpand){
                fragment.viewModel.expandedIds.remove(id)
                fragment.viewModel.collapsedIds.add(id)

                val adapter = getAdapter() as BaseNodeAdapter?
                adapter?.collapse(position)
            }else{
                fragment.viewModel.expandedIds.add(id)
                fragment.viewModel.collapsedIds.remove(id)

                val adapter = getAdapter() as BaseNodeAdapter?
                adapter?.expand(position)
            }
        }
    }
}
