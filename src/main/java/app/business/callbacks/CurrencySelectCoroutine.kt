/*
 * Drives the currency picker from each state of a currency-list request. While the request is
 * loading, it shows the progress bar. On success, it hides the bar, decodes the response into the
 * fragment's currencyOptions and opens a selection dialog. On failure, it hides the bar and shows
 * a connection or fetch-error snackbar. CurrencySelectCoroutine binds the function to one
 * fragment, and CurrencyPickerCallback later reads currencyOptions by the clicked position.
 */
package app.business.callbacks

import android.view.View
import com.garvatia.aino.model.CurrencyData
import com.garvatia.aino.model.OptionModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.business.fragment.StepTwoFragment
import app.ui.click.SelectionDialog
import app.ui.ApiErrors
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import java.net.ConnectException
import app.ui.SnackbarUtils

suspend fun selectCurrency(
    resource: Resource<*>,
    fragment: StepTwoFragment,
) {
    when {
        resource.isLoading -> {
            val progressBarCurrency =
                fragment.binding?.progressBar ?: return
            progressBarCurrency.visibility = View.VISIBLE
        }
        resource.isSuccess -> {
            val progressBarCurrency = fragment.binding?.progressBar
            progressBarCurrency?.visibility = View.GONE

            // A success is expected to carry an HttpResponse; any status other than
            // ApiErrors.Success ends here with no dialog and no message.
            resource.data!!.let { response ->
                if ((response as HttpResponse).status == ApiErrors.Success) {
                    var currencyData: CurrencyData? = null
                    try {
                        // A decoding error is reported by snackbar and leaves currencyData null,
                        // so the return below stops before the old list is cleared.
                        currencyData = (resource.data!! as HttpResponse).body<CurrencyData>()
                    } catch (e: Exception) {

                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در دریافت اطلاعات",
                            0,
                            500
                        )?.show()
                    }
                    if (currencyData == null) return

                    // The fragment's list is cleared and refilled, so each successful load shows
                    // every currency once.
                    fragment.currencyOptions.clear()
                    currencyData.currencyList.forEach { currency ->
                        fragment.currencyOptions.add(
                            OptionModel(
                                currency.id,
                                currency.name
                            )
                        )
                    }
                    // Rows in this dialog are indexed in the same order as
                    // fragment.currencyOptions, which the picker callback reads by position.
                    SelectionDialog("واحد پول", fragment.currencyOptions, CurrencyPickerCallback(fragment))
                        .show(fragment.parentFragmentManager, "CustomListDialog")
                }
            }
        }
        resource.isFail -> {
            fragment.binding?.progressBar?.visibility = View.GONE
            // Only a ConnectException gets the connection message; any other throwable, or none,
            // gets the fetch-error message.
            if (resource.throwable is ConnectException) {
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "خطا در برقراری ارتباط",
                    0,
                    500
                )?.show()
            } else {
                SnackbarUtils.make(
                    fragment.snackbarView,
                    "خطا در دریافت اطلاعات",
                    0,
                    500
                )?.show()
            }
        }
    }
}

/** selectCurrency as the collector that StepTwoClickListener hands the currency list's flow to. */
class CurrencySelectCoroutine(private val fragment: StepTwoFragment) : suspend (Resource<*>) -> Unit {
    override suspend fun invoke(resource: Resource<*>) = selectCurrency(resource, fragment)
}
