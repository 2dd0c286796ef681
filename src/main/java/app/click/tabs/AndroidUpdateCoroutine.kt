/*
 * Fetches the Android version check and acts on its answer by opening the update dialog from the
 * home tab. AndroidUpdateCoroutine.invoke emits Loading, then exactly one Success or Fail into a
 * flow collector. onAndroidUpdate consumes such a resource and decodes the HTTP body into
 * AndroidUpdate. It navigates to the dialog either unconditionally for a forced update or, for an
 * optional one, only once the time saved under "update_delay" has come.
 */
package app.click.tabs

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.ui.ApiErrors
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.AndroidUpdate
import com.garvatia.aino.model.Market
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.tabs.HomeTabFragment
import com.google.gson.Gson
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.DateTime

/**
 * Returns silently on anything but a successful response with the success status, so Loading and
 * Fail emissions are ignored here.
 */
suspend fun HomeTabFragment.onAndroidUpdate(resource: Resource<HttpResponse>) {
    if (!resource.isSuccess) {
        return
    }
    if ((resource.data!! as HttpResponse).status != ApiErrors.Success) {
        return
    }
    // A body that cannot be decoded into AndroidUpdate ends handling without showing anything.
    val result: AndroidUpdate? = try {
        (resource.data!! as HttpResponse).body<AndroidUpdate>()
    } catch (e: Exception) {
        return
    }
    if (result != null) {
        if (result.update) {
            val force = result.force
            // A missing "update_delay" defaults to the current time, which by the check below
            // counts as reached, so the optional dialog shows.
            val saveTime = ViewUtils.parseDbDateTime(
                prefs.getString("update_delay", ViewUtils.formatDbDateTime(DateTime()))
            )
            // A forced update always opens the dialog and omits "cancelable"; the optional branch
            // sets it to true, which is the only difference in the arguments passed.
            if (force) {
                try {
                    val bundle = Bundle().apply {
                        putString("version_name", result.versionName)
                        putString("list", Gson().toJson(result.list))
                    }
                    NavHostFragment
                        .findNavController(this)
                        .navigate(R.id.action_homeTabFragment_to_dialogUpdateFragment, bundle, null)
                } catch (e: Exception) {
                }
            } else {
                // The update dialog is shown again once the postponed time has been reached
                val isBefore = saveTime.isBeforeNow || saveTime.isEqualNow
                if (isBefore) {
                    try {
                        val bundle = Bundle().apply {
                            putBoolean("cancelable", true)
                            putString("version_name", result.versionName)
                            putString("list", Gson().toJson(result.list))
                        }
                        // Navigation errors are swallowed in both branches, so a failed navigation
                        // just leaves the home tab as it is.
                        NavHostFragment
                            .findNavController(this)
                            .navigate(R.id.action_homeTabFragment_to_dialogUpdateFragment, bundle, null)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
    return
}

class AndroidUpdateCoroutine(private val viewModel: DashboardViewModel, private val marketId: Int, private val market: Market) {

    /**
     * Catching Throwable means every API failure arrives downstream as a Fail with a null second
     * argument and an empty message, not as an exception.
     */
    suspend fun invoke(collector: FlowCollector<Resource<HttpResponse>>) {
        collector.emit(Resource.Loading)
        val resource = try {
            Resource.Success(viewModel.updateApi.getAndroidVersion(marketId,market))
        } catch (e: Throwable) {
            Resource.Fail(e,null,"")
        }
        collector.emit(resource)
    }

}
