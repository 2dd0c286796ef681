/*
 * Maps the business-type fetch states to progress-bar visibility and, on a successful HTTP
 * response, decodes the types into the fragment's shared pendingItems list. It then binds that
 * list to the type input as a dropdown and shows the name whose id equals fragment.retryCount,
 * which BusinessDataHandler sets from the saved type id.
 */
package app.businessinfo

import android.view.View
import android.widget.ArrayAdapter
import app.ui.ApiErrors
import app.ui.SnackbarUtils
import com.garvatia.aino.model.BusinessTypeData
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SpinnerItems
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment
import com.google.android.material.snackbar.Snackbar
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

internal class BusinessTypeLoader(private val fragment: BusinessInformationFragment) {

    suspend fun load(resource: Resource<*>) {
        when {
            resource.isLoading -> fragment.binding?.progressBar?.visibility = View.VISIBLE

            resource.isSuccess -> {
                fragment.binding?.progressBar?.visibility = View.GONE

                // A successful resource only means a response arrived; any other HTTP status
                // leaves the input unchanged and shows no message.
                if ((resource.data as HttpResponse).status == ApiErrors.Success) {
                    // Only the body decoding is guarded; a failure shows a message and stops here
                    val result = try {
                        (resource.data as HttpResponse).body<BusinessTypeData>()
                    } catch (e: Exception) {
                        SnackbarUtils.make(
                            fragment.snackbarView,
                            "خطا در دریافت نوع کسب و کار ها",
                            Snackbar.LENGTH_LONG,
                            500
                        )?.show()
                        null
                    } ?: return

                    // Cleared first so a later success replaces the list instead of appending to
                    // it.
                    fragment.pendingItems.clear()
                    result.businessTypeList.forEach { type ->
                        fragment.pendingItems.add(
                            SpinnerItems(type.id, type.name)
                        )
                    }

                    // With no context the adapter is null, and setAdapter receives null.
                    val arrayAdapter = fragment.context?.let {
                        ArrayAdapter(
                            it,
                            android.R.layout.select_dialog_item,
                            fragment.pendingItems
                        )
                    }

                    fragment.binding?.businessTypeInput?.apply {
                        setAdapter(arrayAdapter)
                        // singleOrNull yields null when zero or several items carry the stored id,
                        // leaving the text empty. For example, one item with id 3 and retryCount 3
                        // shows that item's name. The false argument keeps the dropdown from
                        // filtering.
                        setText(
                            fragment.pendingItems.singleOrNull { it.id == fragment.retryCount }?.name,
                            false
                        )
                    }
                }
            }

            resource.isFail -> fragment.binding?.progressBar?.visibility = View.GONE
        }
    }
}
