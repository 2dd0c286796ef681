/*
 * Renders the home dashboard from a HomeDetailsModel resource into the fragment's binding, driven
 * by the resource's loading, success or failure state. Loading disables swipe-to-refresh unless a
 * user refresh is in progress, and failure re-enables it and hands off to handleError. Success
 * loads the business image and fills the sale and purchase blocks, each with formatted unpaid and
 * due amounts plus progress bars. Every bar's value is a whole-number percentage of the matching
 * invoice total. The cheque counts and amounts are filled last. Every view access goes through the
 * nullable binding, so a missing view is skipped.
 */
package app.click.tabs

import com.garvatia.aino.model.HomeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.tabs.HomeTabFragment

fun HomeTabFragment.onHomeData(resource: Resource<HomeDetailsModel>) {
    when {
        resource.isLoading -> {
            // During a pull-to-refresh the swipe stays enabled so its spinner keeps running; an
            // initial load blocks the gesture instead.
            if (!viewModel.isRefreshing)
                binding?.swipeRefresh?.isEnabled = false
        }

        resource.isSuccess -> {
            binding?.swipeRefresh?.isEnabled = true
            binding?.swipeRefresh?.isRefreshing = false

            val result = resource.data as HomeDetailsModel

            accountManager.loadBusinessImage(result.businessImage, binding?.imgProfile)

            // Integer percentage of the total: unpaid 250 of 1000 gives 250 * 100 / 1000 = 25,
            // with the remainder truncated. A zero or negative total yields 0 instead of dividing.
            val percentageUnpaidSale = if (result.sumSaleInvoicePrice > 0L) {
                (result.sumUnpaidSaleInvoicePrice * 100 /
                        result.sumSaleInvoicePrice)
            } else {
                0L
            }

            val percentageDueSale = if (result.sumSaleInvoicePrice > 0L) {
                (result.sumDueSaleInvoicePrice * 100 /
                        result.sumSaleInvoicePrice)
            } else {
                0L
            }
            binding?.tvSaleUnpaid?.text =
                navigationHelper.format(result.sumUnpaidSaleInvoicePrice, true, true)
            // The max is set to 100 before the progress value, so the bar reads the percentage
            // directly.
            binding?.progressSaleUnpaid?.max = 100
            binding?.progressSaleUnpaid?.setProgressCompat(percentageUnpaidSale.toInt(), true)
            binding?.tvSaleDue?.text =
                navigationHelper.format(result.sumDueSaleInvoicePrice, true, true)
            binding?.progressSaleDue?.max = 100
            binding?.progressSaleDue?.setProgressCompat(percentageDueSale.toInt(), true)

            // Only the unpaid share gets a percent label; the due share is shown just by its bar.
            binding?.tvSaleUnpaidPercent?.text =
                percentageUnpaidSale.toInt().toString()

            // Same truncating percentage as the sale block, taken against the purchase invoice
            // total.
            val percentageUnpaidPurchase = if (result.sumPurchaseInvoicePrice > 0L) {
                (result.sumUnpaidPurchaseInvoicePrice * 100 /
                        result.sumPurchaseInvoicePrice)
            } else {
                0L
            }

            val percentageDuePurchase = if (result.sumPurchaseInvoicePrice > 0L) {
                (result.sumDuePurchaseInvoicePrice * 100 /
                        result.sumPurchaseInvoicePrice)
            } else {
                0L
            }

            binding?.tvPurchaseUnpaid?.text =
                navigationHelper.format(result.sumUnpaidPurchaseInvoicePrice, true, true)
            binding?.progressPurchaseUnpaid?.max = 100
            binding?.progressPurchaseUnpaid?.setProgressCompat(percentageUnpaidPurchase.toInt(), true)
            binding?.tvPurchaseDue?.text =
                navigationHelper.format(result.sumDuePurchaseInvoicePrice, true, true)
            binding?.progressPurchaseDue?.max = 100
            binding?.progressPurchaseDue?.setProgressCompat(percentageDuePurchase.toInt(), true)
            binding?.tvPurchaseUnpaidPercent?.text =
                percentageUnpaidPurchase.toInt().toString()

            // Cheque counts appear as plain numbers, and cheque amounts as plain text, without the
            // invoice totals' sized and greyed currency.
            binding?.tvReceivedChequeCount?.text =
                result.sumDueReceivedChequeCount.toString()
            binding?.tvReceivedChequePrice?.text =
                navigationHelper.format(result.sumDueReceivedChequePrice, true, false)
            binding?.tvPaymentChequeCount?.text =
                result.sumDuePaymentChequeCount.toString()
            binding?.tvPaymentChequePrice?.text =
                navigationHelper.format(result.sumDuePaymentChequePrice, true, false)
        }

        // Passing isRefreshing lets handleError tell a failed pull-to-refresh from a failed
        // initial load.
        resource.isFail -> {
            binding?.swipeRefresh?.isEnabled = true
            binding?.swipeRefresh?.isRefreshing = false
            handleError(resource.throwable, resource.status, viewModel.isRefreshing)
        }
    }
}
