/*
 * Shows invoices in a list with a count header row, using the fragment's invoice type to decide
 * what each row shows. Each item's view type picks either the header layout, which shows how many
 * rows follow it, or an invoice card. The card shows the number, contact, dates and formatted
 * total. For types other than waste, it also shows a status block whose color, text and due-date
 * row depend on the invoice status. A long press opens a popup menu. Its checkout toggle goes
 * through a confirmation dialog, and edit, delete, proforma and voucher actions go to
 * onPopupMenuListener.
 */
package ui.invoice.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.ui.AmountFormatter
import app.ui.ViewUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceListModel
import com.garvatia.aino.model.InvoiceStatus
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.ui.invoice.list.InvoiceListFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.PopupMenu
import app.invoice.list.InvoiceCheckoutListener
import app.ui.click.ConfirmationDialog
import org.joda.time.DateTime as DateValue

class InvoiceListAdapter(
    val fragment: InvoiceListFragment,
    val currencyHelper: AmountFormatter
) : BaseMultiItemQuickAdapter<InvoiceListModel, BaseViewHolder>(null) {

    /**
     * Each item's type must be one of these two registered values so that the library can find a
     * layout for it.
     */
    init {
        addItemType(
            ITEM_INVOICE,
            R.layout.item_invoice
        )
        addItemType(
            ITEM_HEADER,
            R.layout.item_header_count
        )
    }

    override fun convert(holder: BaseViewHolder, item: InvoiceListModel) {
        item as InvoiceListModel

        when (holder.itemViewType) {
            ITEM_HEADER -> {
                val vBinding = ItemHeaderCountBinding.bind(holder.itemView)
                val textHeader = vBinding.tvCount

                // The header counts every row except one, which assumes a single header; one
                // header plus five invoices shows 5.
                textHeader.text = "${itemCount - 1} \u0641\u0627\u06a9\u062a\u0648\u0631"

            }
            ITEM_INVOICE -> {
                val card = holder.itemView as MaterialCardView
                val imgDuoDate = card.findViewById<ImageView>(R.id.img_due_date) ?: missingView(card, R.id.img_due_date)
                val img = card.findViewById<ImageView>(R.id.img_status) ?: missingView(card, R.id.img_status)
                val linearDetails = card.findViewById<LinearLayoutCompat>(R.id.linear_details) ?: missingView(card, R.id.linear_details)
                val linearDuoDate = card.findViewById<LinearLayoutCompat>(R.id.linear_due_date) ?: missingView(card, R.id.linear_due_date)
                val text = card.findViewById<MaterialTextView>(R.id.tv_contact) ?: missingView(card, R.id.tv_contact)
                val textDate = card.findViewById<MaterialTextView>(R.id.tv_date) ?: missingView(card, R.id.tv_date)
                val textDuoDate = card.findViewById<MaterialTextView>(R.id.tv_due_date) ?: missingView(card, R.id.tv_due_date)
                val textNumber = card.findViewById<MaterialTextView>(R.id.tv_number) ?: missingView(card, R.id.tv_number)
                val textPrice = card.findViewById<MaterialTextView>(R.id.tv_price) ?: missingView(card, R.id.tv_price)
                val textStatus = card.findViewById<MaterialTextView>(R.id.tv_status) ?: missingView(card, R.id.tv_status)

                card.findViewById<View>(R.id.view_status) ?: missingView(card, R.id.view_status)

                // The margins are rebuilt on each bind so that recycled holders never keep stale
                // params: 15dp on the sides, none on top and 12dp below.
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                params.setMargins(
                    ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 0),
                    ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 12)
                )

                card.layoutParams = params
                // The listener captures this bind's item, and rebinding replaces it. Returning
                // true consumes the press, so no click fires after it.
                card.setOnLongClickListener { showPopupMenu(it, item); true }


                textNumber.text = item.number.toString()
                // Waste invoices have no contact shown, so their number prefixed with '#' takes
                // its place.
                text.text =
                    if (fragment.invoiceType == InvoiceType.WASTE) {
                        "#${item.number}"
                    } else {
                        item.contact_name
                    }

                textDate.text = ViewUtils.formatDateDayMonthYear(item.date)

                textDuoDate.text = ViewUtils.formatDateDayMonthYear(item.due_date)

                textPrice.text = currencyHelper.formatAmount(item.total_price, true, true)

                // Hiding the details block for waste means the status-specific views below are set
                // only for the other invoice types.
                if(fragment.invoiceType == InvoiceType.WASTE) {
                    linearDetails.visibility = View.GONE
                } else {
                    linearDetails.visibility = View.VISIBLE

                    // Each status branch sets the due-date row's visibility, the status icon tint
                    // and the status text. The due-date row is shown only for incompletely
                    // checked-out and confirmed invoices.
                    when (item.status) {
                        InvoiceStatus.DRAFT -> {
                            linearDuoDate.visibility = View.GONE

                            img.setColorFilter(
                                ContextCompat.getColor(context, R.color.colorInfo)
                            )

                            textStatus.text = context.getString(R.string.draft)

                        }
                        InvoiceStatus.CHECKOUT -> {
                            linearDuoDate.visibility = View.GONE

                            img.setColorFilter(
                                ContextCompat.getColor(context, R.color.colorGreen)
                            )

                            textStatus.text = "\u062a\u0633\u0648\u06cc\u0647 \u0634\u062f\u0647"
                        }
                        InvoiceStatus.RETURNED -> {
                            linearDuoDate.visibility = View.GONE

                            img.setColorFilter(
                                ContextCompat.getColor(context, R.color.colorRed)
                            )

                            textStatus.text = "\u0645\u0631\u062c\u0648\u0639 \u0634\u062f\u0647"
                        }
                        InvoiceStatus.INCOMPLETELY_CHECKOUT -> {
                            // The comparison point is the last millisecond of today. A due date of
                            // yesterday or today, taken at the start of its day, is before it and
                            // shows red. A due date of tomorrow is not, and a null due date also
                            // falls to the grey branch.
                            val dueDateBottom = DateValue().withTime(23, 59, 59, 999)
                            val dueDate = item.due_date

                            // Due date falls on or before today: highlight it in red
                            if (dueDate != null && dueDate.withTimeAtStartOfDay().isBefore(dueDateBottom)) {

                                imgDuoDate.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorRed)
                                )

                            } else {

                                imgDuoDate.setColorFilter(
                                    ContextCompat.getColor(context, R.color.grey_30)
                                )
                            }

                            linearDuoDate.visibility = View.VISIBLE
                            img.setColorFilter(
                                ContextCompat.getColor(context, R.color.colorWarning)
                            )
                            textStatus.text = "\u062a\u0633\u0648\u06cc\u0647 \u0646\u0627\u0642\u0635"

                        }
                        InvoiceStatus.CONFIRMED -> {
                            // This uses the same end-of-today rule as the incompletely checked-out
                            // branch, but the status icon is tinted with the primary color
                            // instead.
                            val dueDateBottom = DateValue().withTime(23, 59, 59, 999)
                            val dueDate = item.due_date

                            // Due date falls on or before today: highlight it in red
                            if (dueDate != null && dueDate.withTimeAtStartOfDay().isBefore(dueDateBottom)) {

                                imgDuoDate.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorRed)
                                )

                            } else {
                                imgDuoDate.setColorFilter(
                                    ContextCompat.getColor(context, R.color.grey_30)
                                )
                            }


                            linearDuoDate.visibility = View.VISIBLE

                            img.setColorFilter(
                                ContextCompat.getColor(context, R.color.colorPrimary)
                            )
                            textStatus.text = "\u062a\u0627\u06cc\u06cc\u062f \u0634\u062f\u0647"
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }

    /**
     * While onPopupMenuListener is null, the edit, delete, proforma and voucher menu actions do
     * nothing, because they are forwarded through a safe call.
     */
    var invoiceType = InvoiceType.SALE
    var onRetryListener: OnRetryListener? = null
    var onPopupMenuListener: OnPopupMenuListener? = null

    /**
     * The library shows this layout in place of the rows whenever the data list is empty.
     */
    fun setLoadingLayoutID(layoutId: Int) = setEmptyView(layoutId)

    interface OnRetryListener {
        fun onRetry()
    }

    /**
     * These callbacks cover every menu action except checkout, which the adapter handles itself
     * through a confirmation dialog.
     */
    interface OnPopupMenuListener {
        fun onDelete(model: InvoiceListModel)
        fun onEdit(model: InvoiceListModel)
        fun onCreateProforma(model: InvoiceListModel)
        fun onEditVoucher(model: InvoiceListModel)
    }

    // A row's long press offers the checkout toggle (not for a waste or a draft, titled with the state it turns the
    // invoice to, confirmed first), edit, delete, voucher (a draft has none) and, for a sale, a proforma copy.
    private fun showPopupMenu(view: View, item: InvoiceListModel) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(R.menu.popup_menu_invoice, popupMenu.menu)
        popupMenu.menu.findItem(R.id.action_checkout).apply {
            isVisible = fragment.invoiceType != InvoiceType.WASTE && !item.is_draft
            title = "تغییر وضعیت به تسویه " + if (item.is_checkout) "نشده" else "شده"
        }
        popupMenu.menu.findItem(R.id.action_proforma).isVisible = fragment.invoiceType == InvoiceType.SALE
        popupMenu.menu.findItem(R.id.action_voucher_edit).isVisible = !item.is_draft
        // The lambda returns true for every item, so the menu treats each selection as handled and
        // closes.
        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                // The dialog's message uses the same is_checkout test as the menu title, so both
                // name the same target state. InvoiceCheckoutListener receives the fragment and
                // the item to act on once the user confirms.
                R.id.action_checkout -> ConfirmationDialog("", "آیا از تغییر وضعیت این فاکتور به تسویه " +
                    (if (item.is_checkout) "نشده" else "شده") + " مطمئن هستید؟", "تغییر", fragment.getString(R.string.cancel), 1, true,
                    InvoiceCheckoutListener(fragment, item)).show(fragment.parentFragmentManager, "CustomDialog")
                R.id.action_edit -> onPopupMenuListener?.onEdit(item)
                R.id.action_delete -> onPopupMenuListener?.onDelete(item)
                R.id.action_proforma -> onPopupMenuListener?.onCreateProforma(item)
                R.id.action_voucher_edit -> onPopupMenuListener?.onEditVoucher(item)
            }
            true
        }
        popupMenu.show()
    }

    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

    /**
     * These values must match the item types that InvoiceListModel rows report. The header uses 0
     * and invoice cards use 1.
     */
    companion object {
        const val ITEM_INVOICE = 1
        const val ITEM_HEADER = 0
    }
}
