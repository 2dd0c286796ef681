/*
 * Binds one card per draft invoice. convert first checks that the card holds its date icon and
 * details layout, throwing a NullPointerException that names any missing view, then sets margins
 * by position. It writes the invoice title, the price through the injected AmountFormatter and the
 * date through formatDateDayMonthYear. Only the invoice number is registered for child clicks.
 */
package ui.adapters

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactDraftsListModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class DraftsAdapter(private val currencyHelper: AmountFormatter) :
    BaseQuickAdapter<ContactDraftsListModel, BaseViewHolder>(R.layout.item_contact_draft, null) {

    init {
        addChildClickViewIds(R.id.tv_invoice_num)
    }

    /** The adapter's context, as the row margins read it. */
    private fun B() = context

    override fun convert(holder: BaseViewHolder, item: ContactDraftsListModel) {
        val model = item
        val itemView = holder.itemView
        // The root must be a MaterialCardView, or the cast throws ClassCastException.
        val root = itemView as MaterialCardView
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(itemView.resources.getResourceName(id)))
        // These two views are only checked for presence and are not bound.
        if (ViewBindings.findChildViewById<AppCompatImageView>(itemView, R.id.img_date) == null) {
            missingView(R.id.img_date)
        }
        if (ViewBindings.findChildViewById<LinearLayoutCompat>(itemView, R.id.linear_details) == null) {
            missingView(R.id.linear_details)
        }
        val tvDate = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_date) ?: missingView(R.id.tv_date)
        val tvInvoiceNum = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_invoice_num) ?: missingView(R.id.tv_invoice_num)
        val tvPrice = ViewBindings.findChildViewById<MaterialTextView>(itemView, R.id.tv_price) ?: missingView(R.id.tv_price)
        // Position 0 gets an 8 dp top margin and later cards 0 dp, with 15 dp sides and 12 dp
        // below; new params on each bind clear the first-row margin from recycled holders.
        if (holder.bindingAdapterPosition == 0) {
            val layout = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.setMargins(
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 8),
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 12)
            )
            root.layoutParams = layout
        } else {
            val layout = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layout.setMargins(
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 0),
                ViewUtils.dpToPx(B(), 15),
                ViewUtils.dpToPx(B(), 12)
            )
            root.layoutParams = layout
        }
        tvInvoiceNum.text = model.invoiceTitle
        // Both flags are true, as for the prices in the buying/selling product list.
        tvPrice.text = currencyHelper.formatAmount(model.price, true, true)
        tvDate.text = ViewUtils.formatDateDayMonthYear(model.date)
    }
}
