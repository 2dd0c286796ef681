/*
 * Lists the document form's rows with BaseQuickAdapter. Debtor and creditor amounts are formatted
 * through AmountFormatter, and DraggableModule lets rows be reordered by dragging.
 */
package app.document.adapter

import app.ui.AmountFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.R
import com.garvatia.aino.model.DocumentItemsList

/**
 * The items of the document form, in the order they are kept (rows can be dragged): row number,
 * account, detail, description and the debtor or creditor amount; its delete button removes it.
 */
class DocumentItemsAdapter(items: MutableList<DocumentItemsList>, private val currencyHelper: AmountFormatter) :
    BaseQuickAdapter<DocumentItemsList, BaseViewHolder>(R.layout.item_operation_document, items), DraggableModule {

    init {
        // Registering btn_delete sends its taps to the adapter's child click listener instead of
        // the row's item click.
        addChildClickViewIds(R.id.btn_delete)
    }

    override fun convert(holder: BaseViewHolder, item: DocumentItemsList) {
        // The row number is the item's current index plus one, so numbers change only when a row
        // is bound again. A null debtor or creditor shows as empty text.
        holder.setText(R.id.tv_row, (getItemPosition(item) + 1).toString())
            .setText(R.id.tv_account_name, item.accountName)
            .setText(R.id.tv_detail_name, item.detailName)
            .setText(R.id.tv_description, item.description)
            .setText(R.id.tv_debtor_price, item.debtor?.let { currencyHelper.formatAmount(it, true, true) } ?: "")
            .setText(R.id.tv_creditor_price, item.creditor?.let { currencyHelper.formatAmount(it, true, true) } ?: "")
    }
}
