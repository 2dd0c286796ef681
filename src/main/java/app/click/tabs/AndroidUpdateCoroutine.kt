package app.click.tabs

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import app.utils.ApiStatus
import app.utils.DateHelper
import com.garvatia.aino.R
import com.garvatia.aino.model.AndroidUpdate
import com.garvatia.aino.model.Resource
import com.garvatia.aino.ui.tabs.HomeTabFragment
import com.google.gson.Gson
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

/**
 * Runs only when the request succeeded with a success HTTP status and the body parses, and
 * otherwise returns without showing anything.
 */
suspend fun HomeTabFragment.onAndroidUpdate(resource: Resource) {
    if (!resource.isSuccess) {
        return
    }
    if ((resource.data!! as HttpResponse).status != ApiStatus.SUCCESS) {
        return
    }
    // Any failure to read or parse the body is ignored, so a malformed reply shows no dialog.
    val result: AndroidUpdate? = try {
        (resource.data!! as HttpResponse).body<AndroidUpdate>()
    } catch (e: Exception) {
        return
    }
    if (result != null) {
        if (result.update) {
            val force = result.force
            // With no stored "update_delay", the current time is the default, so the non-forced
            // dialog shows right away.
            val saveTime = DateHelper.parseDbDateTime(
                prefs.getString("update_delay", DateHelper.toDbDateTime(DateTime()))
            )
            // A forced update opens the dialog without the "cancelable" flag that the postponable
            // path sets.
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
                // Equal-to-now counts as reached, so the dialog shows as soon as the postponed
                // time arrives.
                if (isBefore) {
                    try {
                        val bundle = Bundle().apply {
                            putBoolean("cancelable", true)
                            putString("version_name", result.versionName)
                            putString("list", Gson().toJson(result.list))
                        }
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
