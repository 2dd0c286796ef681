/*
 * Turns each state of a business-type request into UI changes on StepOneFragment. While loading,
 * the progress bar is shown, and it is hidden again on success or failure. On a successful status,
 * the response body is parsed into the fragment's businessTypes list, and that list is bound to
 * the txtBusinessType field through an ArrayAdapter. The fragment owns both the list and the
 * binding, and this class only writes to them.
 */
package app.business.callbacks

import android.view.View
import android.widget.ArrayAdapter
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse as ApiResponse
import com.garvatia.aino.model.BusinessTypeData
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.ui.business.fragment.StepOneFragment
import com.google.android.material.snackbar.Snackbar

class BusinessTypeLoader(
    private val fragment: StepOneFragment
) {

    /**
     * This is a suspend function because reading the ktor response body suspends, so callers must
     * invoke it from a coroutine. The flags are checked in order, and only the first true one is
     * handled.
     */
    suspend fun onResource(resourceValue: Resource<*>) {
        when {
            resourceValue.isLoading -> {
                fragment.binding?.progressBar?.visibility = View.VISIBLE
            }
            resourceValue.isSuccess -> {
                fragment.binding?.progressBar?.visibility = View.GONE

                val response = resourceValue.data!! as ApiResponse
                when (response.status) {
                    ApiErrors.Success -> {
                        // If the body cannot be parsed into BusinessTypeData, an error snackbar is
                        // shown and the method returns before the list is cleared, so the previous
                        // items remain.
                        val data = try {
                            response.body<BusinessTypeData>()
                        } catch (e: Exception) {
                            SnackbarUtils.make(fragment.snackbarView,
                                "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0648\u0639 \u06a9\u0633\u0628 \u0648 \u06a9\u0627\u0631 \u0647\u0627",
                                Snackbar.LENGTH_LONG,
                                500)?.show()
                            return
                        }

                        val businessTypeList = data.businessTypeList
                        // Clearing first stops repeated successful loads from appending duplicate
                        // items.
                        fragment.businessTypes.clear()
                        for (listData in businessTypeList) {
                            fragment.businessTypes.add(SpinnerItems(listData.id, listData.name))
                        }

                        // The adapter wraps the fragment's own list. If the fragment has no
                        // context, the adapter is null and setAdapter receives null.
                        val adapter =
                            fragment.context?.let { ArrayAdapter(it,
                                android.R.layout.select_dialog_item,
                                fragment.businessTypes) }
                        fragment.binding?.txtBusinessType?.setAdapter(adapter)
                    }
                }
            }
            resourceValue.isFail -> {
                fragment.binding?.progressBar?.visibility = View.GONE
            }
        }
    }
}
