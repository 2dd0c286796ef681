package app.click.tabs

import com.garvatia.aino.model.HomeDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.tabs.HomeTabFragment

fun HomeTabFragment.onHomeData(resource: Resource) {
    when {
        resource.isLoading -> {
            // During a user-started refresh the swipe control stays enabled so its spinner keeps
            // running; other loads disable it.
            if (!viewModel.isRefreshing)
                binding?.swipeRefreshBody?.isEnabled = false
        }

        // Success and failure both re-enable the swipe control and stop its spinner, so it never
        // stays stuck refreshing.
        resource.isSuccess -> {
            binding?.swipeRefreshBody?.isEnabled = true
            binding?.swipeRefreshBody?.isRefreshing = false

            val result = resource.data as HomeDetailsModel

            businessImageLoader.loadBusinessImage(result.businessImage, binding?.avatar)

            // Integer percentage, truncated: 250 unpaid of 1000 sold gives 250*100/1000 = 25. A
            // zero or negative total gives 0 rather than dividing by zero.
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
            binding?.captionText?.text =
                currencyFormatter.format(result.sumUnpaidSaleInvoicePrice, unit = true, symbol = true)
            // Progress bars use a 0–100 scale to match the computed percentages, and
            // setProgressCompat animates the change.
            binding?.spinnerFive?.max = 100
            binding?.spinnerFive?.setProgressCompat(percentageUnpaidSale.toInt(), true)
            binding?.valueFive?.text =
                currencyFormatter.format(result.sumDueSaleInvoicePrice, unit = true, symbol = true)
            binding?.spinnerFour?.max = 100
            binding?.spinnerFour?.setProgressCompat(percentageDueSale.toInt(), true)

            binding?.footerText?.text =
                percentageUnpaidSale.toInt().toString()

            // Same truncating percentage as the sale figures, with 0 when the purchase total is
            // not positive.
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

            binding?.valueOne?.text =
                currencyFormatter.format(result.sumUnpaidPurchaseInvoicePrice, unit = true, symbol = true)
            binding?.spinnerThree?.max = 100
            binding?.spinnerThree?.setProgressCompat(percentageUnpaidPurchase.toInt(), true)
            binding?.labelFive?.text =
                currencyFormatter.format(result.sumDuePurchaseInvoicePrice, unit = true, symbol = true)
            binding?.spinnerTwo?.max = 100
            binding?.spinnerTwo?.setProgressCompat(percentageDuePurchase.toInt(), true)
            binding?.valueTwo?.text =
                percentageUnpaidPurchase.toInt().toString()

            // Cheque counts appear as plain numbers, and cheque amounts are formatted without the
            // currency symbol.
            binding?.valueThree?.text =
                result.sumDueReceivedChequeCount.toString()
            binding?.valueFour?.text =
                currencyFormatter.format(result.sumDueReceivedChequePrice, unit = true, symbol = false)
            binding?.labelOne?.text =
                result.sumDuePaymentChequeCount.toString()
            binding?.labelTwo?.text =
                currencyFormatter.format(result.sumDuePaymentChequePrice, unit = true, symbol = false)
        }

        resource.isFail -> {
            binding?.swipeRefreshBody?.isEnabled = true
            binding?.swipeRefreshBody?.isRefreshing = false
            // The refreshing flag is passed on so the error handler can tell a user refresh from
            // the first load.
            handleError(resource.throwable, resource.status, viewModel.isRefreshing)
        }
    }
}
