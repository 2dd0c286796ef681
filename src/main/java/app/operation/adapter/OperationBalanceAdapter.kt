/*
 * Binds the balance list with a multi-type adapter. init registers one layout per item type and
 * makes each row's layout_item report child clicks. convert fills only main rows and leaves the
 * header as inflated. Amounts go through the injected AmountFormatter, and the sign picks the
 * colour. The adapter starts with no list, which setItems replaces.
 */
package app.operation.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import app.ui.AmountFormatter
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.R
import com.garvatia.aino.model.OperationBalanceListModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The other assets' or debts' opening balances (OperationBalanceFragment): a header row (type 0), then one row per
 * balance (type 1) with its account and amount, debtor positive and creditor negative; a row's tap opens its menu.
 */
class OperationBalanceAdapter(context: Context) :
    BaseMultiItemQuickAdapter<OperationBalanceListModel, BaseViewHolder>(null), KoinComponent {

    /**
     * Koin resolves this lazily on first use, so the formatter must be registered before the first
     * main row binds.
     */
    private val formatter: AmountFormatter by inject()

    init {
        addItemType(OperationBalanceListModel.HEADER_TYPE, R.layout.item_operation_balance_header)
        addItemType(OperationBalanceListModel.MAIN_TYPE, R.layout.item_operation_balance)
        addChildClickViewIds(R.id.layout_item)
    }

    override fun convert(holder: BaseViewHolder, item: OperationBalanceListModel) {
        if (holder.itemViewType != OperationBalanceListModel.MAIN_TYPE) return
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_price, formatter.formatAmount(item.price, true, true))
        // A negative amount such as -500 gets colorRed. Zero and positive amounts such as 500 get
        // colorThirdly.
        holder.setTextColor(R.id.tv_price, ContextCompat.getColor(context, if (item.price < 0) R.color.colorRed else R.color.colorThirdly))
    }

    /** The list shown after a load; an empty one shows the empty view. */
    fun setItems(items: List<OperationBalanceListModel>) = setList(items)

    /** Shows [layoutId] in place of the rows while a load runs. */
    fun setLoadingLayout(layoutId: Int) = setEmptyView(layoutId)
}
