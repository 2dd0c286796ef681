/*
 * Renders one emitted invoice-details resource into the views of an InvoiceDetailsFragment, using
 * the fragment's binding, view model, navigation helper and adapter. The single method first
 * settles the refresh control from the resource state: loading, failure, or success. On success it
 * takes the details model and the price list out of the data pair. It then fills the header, the
 * status badge, the balances, the totals rows and the item list, in that order. Several rows get
 * their visibility set more than once, so the last setting in the method is the one that stays.
 */
package app.invoice.details

import android.view.View
import androidx.core.content.ContextCompat
import app.data.contact.InvoicePrice
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoicePriceList
import com.garvatia.aino.model.InvoiceStatus
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import kotlin.math.abs
import kotlin.math.round
import org.joda.time.DateTime as DateValue

/**
 * Holds one resource snapshot and the fragment it draws into; each instance is meant for a single
 * invokeSuspend call with that snapshot.
 */
internal class InvoiceDetailsDataCollector(
    private val resource: Resource<Pair<InvoiceDetailsModel?, List<InvoicePrice>?>>,
    private val fragment: InvoiceDetailsFragment,
) {
    /**
     * Every view access goes through the nullable binding, so a fragment without a view makes each
     * step a no-op instead of throwing.
     */
    fun invokeSuspend() {
        // While loading with refresh allowed, nothing is changed and the refresh layout keeps its
        // current state; only a non-refreshable load disables pull-to-refresh.
        if (resource.isLoading) {
            if (!fragment.viewModel.canRefresh) {
                fragment.binding?.innerRefreshLayout?.isEnabled = false
                return
            }
        } else {
            // A resource that is neither loading nor successful is only handled when it is a
            // failure; any other state returns with the views untouched.
            if (!resource.isSuccess) {
                if (resource.isFail) {
                    // Refresh is re-enabled and its spinner stopped before error handling, so the
                    // user can retry after a failure.
                    fragment.binding?.innerRefreshLayout?.isEnabled = true
                    fragment.binding?.innerRefreshLayout?.isRefreshing = false
                    fragment.handleError(
                        resource.throwable,
                        resource.status,
                        fragment.viewModel.canRefresh
                    )
                    return
                }
                return
            }
            fragment.binding?.innerRefreshLayout?.isEnabled = true
            fragment.binding?.innerRefreshLayout?.isRefreshing = false
            // Success is expected to carry data, and the non-null assertion throws if it does not;
            // either half of the pair may still be null.
            val (detailsData, tradeItemList) = resource.data!!
            if (detailsData != null) {
                // With no context attached, nothing below runs, including the pendingInvoiceId
                // assignment.
                fragment.context?.let { context ->
                    fragment.pendingInvoiceId = detailsData.contact_id
                    // Drafts hide label12 and the card; the WASTE branch further down hides them
                    // as well, whatever the draft flag says.
                    if (detailsData.is_draft) {
                        fragment.binding?.label12?.visibility = View.GONE
                        fragment.binding?.card?.visibility = View.GONE
                    } else {
                        fragment.binding?.label12?.visibility = View.VISIBLE
                        fragment.binding?.card?.visibility = View.VISIBLE
                    }
                    // The type decides the fixed label texts. Only SALE shows the profit row, and
                    // that row is hidden again for drafts. Any type not listed hides rows 1, 2, 3,
                    // 6, 7 and 8 with their separators.
                    when (detailsData.type) {
                        InvoiceType.SALE -> {
                            fragment.binding?.label2?.text = "مشتری"
                            fragment.binding?.label12?.text = "مانده مشتری"
                            if (detailsData.is_draft) {
                                fragment.binding?.separator4?.visibility = View.GONE
                                fragment.binding?.row4?.visibility = View.GONE
                            } else {
                                fragment.binding?.separator4?.visibility = View.VISIBLE
                                fragment.binding?.row4?.visibility = View.VISIBLE
                            }
                            // A profit of zero counts as non-negative, so it takes the normal
                            // colour rather than red.
                            if (detailsData.profit >= 0L) {
                                fragment.binding?.label9?.setTextColor(
                                    ContextCompat.getColor(context, R.color.colorThirdly)
                                )
                            } else {
                                fragment.binding?.label9?.setTextColor(
                                    ContextCompat.getColor(context, R.color.colorRed)
                                )
                            }
                            fragment.binding?.label9?.text = fragment.navigationHelper.formatAmount(
                                detailsData.profit, withSymbol = true, justDigit = true
                            )
                        }
                        InvoiceType.RETURN_FROM_SALE -> {
                            fragment.binding?.label2?.text = "مشتری"
                            fragment.binding?.label12?.text = "مانده مشتری"
                        }
                        InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_PURCHASE -> {
                            fragment.binding?.label2?.text = "تامین کننده"
                            fragment.binding?.label12?.text = "مانده تامین کننده"
                        }
                        else -> {
                            // Rows 2, 6, 7 and 8 hidden here are set again by the discount, tax
                            // and transportation checks below, so they reappear when those amounts
                            // are positive.
                            fragment.binding?.row1?.visibility = View.GONE
                            fragment.binding?.separator1?.visibility = View.GONE
                            fragment.binding?.row3?.visibility = View.GONE
                            fragment.binding?.separator3?.visibility = View.GONE
                            fragment.binding?.row2?.visibility = View.GONE
                            fragment.binding?.separator2?.visibility = View.GONE
                            fragment.binding?.row6?.visibility = View.GONE
                            fragment.binding?.separator5?.visibility = View.GONE
                            fragment.binding?.row7?.visibility = View.GONE
                            fragment.binding?.row8?.visibility = View.GONE
                        }
                    }
                    fragment.binding?.label11?.text = detailsData.number.toString()
                    // A null or blank reference is shown as "-"; the same fallback is used for the
                    // description.
                    fragment.binding?.label10?.text = detailsData.reference.takeUnless {
                        it.isNullOrBlank()
                    } ?: "-"
                    // Only non-WASTE invoices get the status icon, the status text and the balance
                    // fields.
                    if (detailsData.type != InvoiceType.WASTE) {
                        fragment.binding?.imageView?.visibility = View.VISIBLE
                        fragment.binding?.label14?.visibility = View.VISIBLE

                        // The checks are ordered, so the first true flag wins. For example, an
                        // invoice with is_checkout true and total_checkout 500 is CHECKOUT, not
                        // INCOMPLETELY_CHECKOUT. A total_checkout of 0 with no flags set gives
                        // CONFIRMED.
                        val status = when {
                            detailsData.is_draft -> InvoiceStatus.DRAFT
                            detailsData.is_returned -> InvoiceStatus.RETURNED
                            detailsData.is_checkout -> InvoiceStatus.CHECKOUT
                            detailsData.total_checkout > 0L -> InvoiceStatus.INCOMPLETELY_CHECKOUT
                            else -> InvoiceStatus.CONFIRMED
                        }
                        when (status) {
                            InvoiceStatus.DRAFT -> {
                                fragment.binding?.imageView?.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorInfo)
                                )
                                fragment.binding?.label14?.text =
                                    fragment.getString(R.string.draft)
                            }
                            InvoiceStatus.CONFIRMED -> {
                                // Due date shown as overdue once it is not after the end of today
                                if (detailsData.due_date?.withTimeAtStartOfDay()
                                        ?.isBeforeOrEqual(DateValue().withTime(23, 59, 59, 999)) == true
                                ) {
                                    fragment.binding?.label7?.setTextColor(
                                        ContextCompat.getColor(context, R.color.colorError)
                                    )
                                } else {
                                    fragment.binding?.label7?.setTextColor(
                                        ContextCompat.getColor(context, R.color.colorThirdly)
                                    )
                                }
                                fragment.binding?.imageView?.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorPrimary)
                                )
                                fragment.binding?.label14?.text = "تایید شده"
                            }
                            InvoiceStatus.INCOMPLETELY_CHECKOUT -> {
                                // Partly settled invoices use the same overdue rule as confirmed
                                // ones; fully settled and returned ones always take the normal
                                // colour.
                                if (detailsData.due_date?.withTimeAtStartOfDay()
                                        ?.isBeforeOrEqual(DateValue().withTime(23, 59, 59, 999)) == true
                                ) {
                                    fragment.binding?.label7?.setTextColor(
                                        ContextCompat.getColor(context, R.color.colorError)
                                    )
                                } else {
                                    fragment.binding?.label7?.setTextColor(
                                        ContextCompat.getColor(context, R.color.colorThirdly)
                                    )
                                }
                                fragment.binding?.imageView?.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorWarning)
                                )
                                fragment.binding?.label14?.text = "تسویه ناقص"
                            }
                            InvoiceStatus.CHECKOUT -> {
                                fragment.binding?.label7?.setTextColor(
                                    ContextCompat.getColor(context, R.color.colorThirdly)
                                )
                                fragment.binding?.imageView?.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorGreen)
                                )
                                fragment.binding?.label14?.text = "تسویه شده"
                            }
                            InvoiceStatus.RETURNED -> {
                                fragment.binding?.label7?.setTextColor(
                                    ContextCompat.getColor(context, R.color.colorThirdly)
                                )
                                fragment.binding?.imageView?.setColorFilter(
                                    ContextCompat.getColor(context, R.color.colorRed)
                                )
                                fragment.binding?.label14?.text = "مرجوع شده"
                            }
                            else -> {}
                        }
                        // The balance is shown as an absolute amount followed by a suffix. A
                        // positive balance gets the debtor string and a negative one the creditor
                        // string. For example, -1500 shows the formatted 1500 plus the creditor
                        // string, while 0 shows the amount followed by a trailing space only.
                        fragment.binding?.label4?.let {
                            it.text = fragment.navigationHelper.formatAmount(
                                abs(detailsData.remain_before_invoice),
                                withSymbol = true,
                                justDigit = true
                            ).toString() + " " + when {
                                detailsData.remain_before_invoice > 0L -> fragment.getString(
                                    R.string.debtor
                                )
                                detailsData.remain_before_invoice < 0L -> fragment.getString(
                                    R.string.creditor
                                )
                                else -> ""
                            }
                        }
                        // The balance after this invoice uses the same sign-to-suffix rule as the
                        // balance before it.
                        fragment.binding?.label13?.let {
                            it.text = fragment.navigationHelper.formatAmount(
                                abs(detailsData.remain_with_invoice),
                                withSymbol = true,
                                justDigit = true
                            ).toString() + " " + when {
                                detailsData.remain_with_invoice > 0L -> fragment.getString(
                                    R.string.debtor
                                )
                                detailsData.remain_with_invoice < 0L -> fragment.getString(
                                    R.string.creditor
                                )
                                else -> ""
                            }
                        }
                    } else {
                        fragment.binding?.label12?.visibility = View.GONE
                        fragment.binding?.card?.visibility = View.GONE
                    }
                    fragment.binding?.label1?.text = detailsData.contact_name
                    fragment.binding?.label8?.text = ViewUtils.formatDateDayMonthYear(detailsData.date)
                    // label7's text is set here, after its colour was chosen in the status branch
                    // above; formatDateDayMonthYear receives due_date even when it is null.
                    fragment.binding?.label7?.text = ViewUtils.formatDateDayMonthYear(detailsData.due_date)
                    fragment.binding?.label5?.let {
                        it.text = detailsData.description.takeUnless {
                            it.isNullOrBlank()
                        } ?: "-"
                    }
                    // kotlin.math.round rounds ties to the even integer, so a sum_price of 1000.5
                    // becomes 1000. When the rounded sum equals total_price, row5 is hidden. This
                    // method only ever hides row5 and never shows it.
                    if (round(detailsData.sum_price).toLong() == detailsData.total_price) {
                        fragment.binding?.row5?.visibility = View.GONE
                        fragment.binding?.separator6?.visibility = View.GONE
                    }
                    fragment.binding?.label3?.let {
                        it.text = ViewUtils.formatDouble(detailsData.count)
                    }
                    // The shown sum is the same rounded value used in the comparison above, so the
                    // two always agree.
                    fragment.binding?.label15?.text = fragment.navigationHelper.formatAmount(
                        round(detailsData.sum_price).toLong(),
                        withSymbol = true,
                        justDigit = true
                    )
                    // The discount row shows only for a positive discount. This overrides the
                    // hiding done for unlisted invoice types.
                    if (detailsData.total_discount > 0L) {
                        fragment.binding?.row2?.visibility = View.VISIBLE
                        fragment.binding?.separator2?.visibility = View.VISIBLE
                    } else {
                        fragment.binding?.row2?.visibility = View.GONE
                        fragment.binding?.separator2?.visibility = View.GONE
                    }
                    fragment.binding?.label6?.text = fragment.navigationHelper.formatAmount(
                        detailsData.total_discount, withSymbol = true, justDigit = true
                    )
                    // The tax row and its separator follow the same positive-only rule as the
                    // discount row.
                    if (detailsData.total_tax > 0L) {
                        fragment.binding?.row6?.visibility = View.VISIBLE
                        fragment.binding?.separator5?.visibility = View.VISIBLE
                    } else {
                        fragment.binding?.row6?.visibility = View.GONE
                        fragment.binding?.separator5?.visibility = View.GONE
                    }
                    fragment.binding?.label16?.text = fragment.navigationHelper.formatAmount(
                        detailsData.total_tax, withSymbol = true, justDigit = true
                    )
                    // A positive transportation price shows both row7 and row8; otherwise both are
                    // hidden.
                    if (detailsData.transportation_price > 0L) {
                        fragment.binding?.row7?.visibility = View.VISIBLE
                        fragment.binding?.row8?.visibility = View.VISIBLE
                    } else {
                        fragment.binding?.row7?.visibility = View.GONE
                        fragment.binding?.row8?.visibility = View.GONE
                    }
                    fragment.binding?.label18?.text = fragment.navigationHelper.formatAmount(
                        detailsData.transportation_price, withSymbol = true, justDigit = true
                    )
                    // Each trade item is copied into an InvoicePriceList, keeping its name, price
                    // and type. A null list is passed on to the adapter as null.
                    fragment.invoiceAdapter?.setItems(tradeItemList?.map { tradeItem ->
                        InvoicePriceList(
                            tradeItem.name,
                            tradeItem.price,
                            tradeItem.type
                        )
                    })
                    fragment.binding?.label17?.text = fragment.navigationHelper.formatAmount(
                        detailsData.total_price, withSymbol = true, justDigit = true
                    )
                }
            } else {
                // Success data with no details model closes the screen through the activity's back
                // handling instead of showing empty fields.
                fragment.activity?.onBackPressed()
            }
        }
    }
}
