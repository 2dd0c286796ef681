/*
 * Renders invoice item rows in a draggable quick-adapter list. Each bind fills the row binding
 * with the item's description and with one styled line of quantity, unit and unit price. It also
 * shows the discount and tax amounts, hiding either when it is zero, and shows the total price.
 * Child clicks on the plus, navigate and delete buttons are registered once at construction, so
 * the host receives them through the adapter's child click handling rather than as item clicks.
 */
package app.invoice.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.dao.SettingsRepository as PreferencesDao
import app.network.ApiClient
import app.network.TokenStore
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceItemsList
import com.garvatia.aino.ui.invoice.operation.OperationInvoiceFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvatia.aino.databinding.ItemOperationInvoiceBinding as ProductRowBinding
import com.chad.library.adapter.base.module.DraggableModule as AdapterModule
import com.garvatia.aino.ui.invoice.operation.discountText
import com.garvatia.aino.ui.invoice.operation.mainCard
import com.garvatia.aino.ui.invoice.operation.nameText
import com.garvatia.aino.ui.invoice.operation.taxText
import com.garvatia.aino.ui.invoice.operation.totalPriceText
import com.garvatia.aino.ui.invoice.operation.unitPriceText

class InvoiceItemAdapter(
    list: ArrayList<InvoiceItemsList>?,
    fragment: OperationInvoiceFragment,
    private val currencyHelper: AmountFormatter,
    apiClient: ApiClient,
    tokenManager: TokenStore,
    preferencesDao: PreferencesDao
) : BaseListAdapter<InvoiceItemsList, BaseViewHolder>(
    R.layout.item_operation_invoice,
    list
), AdapterModule {

    init {
        preferencesDao.currentCompanyId()
        // These IDs must exist in item_operation_invoice. Clicks on any other view in the row are
        // not reported as child clicks.
        addChildClickViewIds(R.id.btn_plus, R.id.btn_navigate, R.id.btn_delete)
    }

    override fun convert(holder: BaseViewHolder, item: InvoiceItemsList) {
        // The binding is rebuilt from the recycled item view on each bind, so the views are looked
        // up by ID every time.
        val binding = ProductRowBinding.bind(holder.itemView)
        val position = holder.bindingAdapterPosition

        // The layout params are rebuilt on every bind so margins never carry over from a recycled
        // row.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // The first row gets an 8dp top margin and every other row 0dp. Each row keeps a 12dp
        // bottom margin, so the gap between any two rows is 12dp.
        if (position == 0) {
            layoutParams.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 8),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12)
            )
        } else {
            layoutParams.setMargins(
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 0),
                ViewUtils.dpToPx(context, 15),
                ViewUtils.dpToPx(context, 12)
            )
        }

        binding.mainCard.layoutParams = layoutParams

        binding.nameText.text = item.description

        // The unit price is formatted with both flags off, unlike the total price at the end of
        // the bind, which passes both as true.
        val unitPriceStr = currencyHelper.formatAmount(item.unitPrice, false, false)

        // Both spans cover the whole string, from 0 to its length, making the unit price 13sp and
        // grey.
        val unitPriceSpan = SpannableString(unitPriceStr).apply {
            setSpan(
                AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)), 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_60)), 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // The separator is styled larger, at 15sp, and green, so it stands out between the two
        // grey 13sp parts.
        val middleSpan = SpannableString(" × ").apply {
            setSpan(
                AbsoluteSizeSpan(ViewUtils.spToPx(context, 15)), 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorGreen)), 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        val unitStr = ViewUtils.formatBigDecimal(item.amount)
        // For example, an amount that formats as "2" with the unit name "kg" gives "2 kg". The
        // final line then reads "2 kg × " followed by the unit price.
        val unitNameStr = "$unitStr ${item.unitName}"
        val unitNameSpan = SpannableString(unitNameStr).apply {
            setSpan(
                AbsoluteSizeSpan(ViewUtils.spToPx(context, 13)), 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.grey_60)), 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // TextUtils.concat keeps each part's spans, so all three styles survive in the single
        // CharSequence set on the view.
        binding.unitPriceText.text = TextUtils.concat(unitNameSpan, middleSpan, unitPriceSpan)

        binding.discountText.apply {
            text = currencyHelper.formatAmount(item.discountPrice, false, false)
            // GONE removes the view from the layout when the discount is exactly 0. Any other
            // value, including a negative one, shows it.
            visibility =
                if (item.discountPrice == 0L) View.GONE else View.VISIBLE
        }

        binding.taxText.apply {
            text = currencyHelper.formatAmount(item.taxPrice, false, false)
            // Tax follows the same rule: it is hidden only at exactly 0, and the visibility is set
            // on every bind so a recycled row is reset.
            visibility =
                if (item.taxPrice == 0L) View.GONE else View.VISIBLE
        }

        // Only the total passes true for both formatter flags.
        binding.totalPriceText.text =
            currencyHelper.formatAmount(item.totalPrice, true, true)
    }

    /** Shows [items] (the form's own list) again. */
    fun setItems(items: List<InvoiceItemsList>) = setList(items)
}
