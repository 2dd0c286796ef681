/*
 * Binds each row of the contact report list through BaseQuickAdapter. For every item, convert
 * finds the card's text views, sets the card's margins and background stripe from its bound
 * position, and fills the texts from the model. Money columns go through the AmountFormatter given
 * at construction. The remaining balance is shown unsigned, and a separate label carries its sign.
 */
package app.contact.sort

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter as BaseListAdapter
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactReportMapListModel
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import java.util.Locale
import kotlin.math.abs

class ContactReportAdapter(
    private val currencyHelper: AmountFormatter
) : BaseListAdapter<ContactReportMapListModel, BaseViewHolder>(R.layout.item_table_contact) {

    /**
     * Called for each bound row. The item view's root must be a MaterialCardView or the cast below
     * throws, and each looked-up id must exist or requireTextView throws.
     */
    override fun convert(holder: BaseViewHolder, item: ContactReportMapListModel) {
        holder.itemView.let { view ->
            val cardView = view as MaterialCardView
            val tvCode = view.requireTextView(R.id.tv_accounting_code)
            val tvCredit = view.requireTextView(R.id.tv_creditor_price)
            val tvCustomer = view.requireTextView(R.id.tv_customer)
            val tvDebt = view.requireTextView(R.id.tv_debtor_price)
            val tvDiagnosis = view.requireTextView(R.id.tv_diagnosis)
            val tvGroup = view.requireTextView(R.id.tv_group_name)
            val tvMobile = view.requireTextView(R.id.tv_mobile)
            val tvName = view.requireTextView(R.id.tv_name)
            val tvPhone = view.requireTextView(R.id.tv_phone)
            val tvRemain = view.requireTextView(R.id.tv_remain_price)
            val tvRow = view.requireTextView(R.id.tv_row)
            val tvSeller = view.requireTextView(R.id.tv_seller)
            val tvShareHolder = view.requireTextView(R.id.tv_shareholder)

            // Holders are recycled, so both branches replace the layout params. Only position 0
            // gets a 12dp top margin, and every row keeps 15dp sides and an 8dp bottom. Without
            // the else branch, a recycled first-row card would carry its extra top gap to another
            // position.
            if (holder.bindingAdapterPosition == 0) {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 12),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8)
                )
                cardView.layoutParams = params
            } else {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15),
                    ViewUtils.dpToPx(context, 8)
                )
                cardView.layoutParams = params
            }
            tvRow.text = item.row_num.toString()
            // Pads the code to six digits, so 42 shows as 000042. Fixing the locale to English
            // keeps the digits Latin whatever the device locale is.
            tvCode.text = String.format(Locale.ENGLISH, "%06d", item.accounting_code)
            tvName.text = item.alias
            tvMobile.text = item.mobile
            tvPhone.text = item.phone
            tvGroup.text = item.group_name
            tvDebt.text = currencyHelper.formatAmount(item.debtor, true, false)
            tvCredit.text = currencyHelper.formatAmount(item.creditor, true, false)
            // The amount drops its sign, so a remain of -1500 shows as 1500. The next label tells
            // the side: one label above zero, the other below, and a dash at exactly zero.
            tvRemain.text =
                currencyHelper.formatAmount(abs(item.remain), true, false)
            tvDiagnosis.text =
                if (item.remain > 0) "بد" else if (item.remain < 0) "بس" else "-"
            tvSeller.text = if (item.is_seller) "✔" else ""
            tvCustomer.text = if (item.is_customer) "✔" else ""
            tvShareHolder.text = if (item.is_shareholder) "✔" else ""

            // Stripes rows by position, white at even positions and grey at odd ones. Both colors
            // are set on every bind so a recycled card never keeps the previous row's shade.
            if (holder.bindingAdapterPosition % 2 == 0) {
                cardView.setCardBackgroundColor(context.getColor(R.color.colorWhite))
            } else {
                cardView.setCardBackgroundColor(context.getColor(R.color.grey_05))
            }
        }
    }

    // Looks up a required text view of the item layout and fails with its resource name when it is absent
    private fun View.requireTextView(id: Int): MaterialTextView =
        findViewById<MaterialTextView>(id) ?: throw NullPointerException(
            "Missing required view with ID: " + resources.getResourceName(id)
        )
}
