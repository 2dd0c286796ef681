/*
 * Receives the image picker's result for the business information screen and opens the crop screen
 * with it. It passes the URI as a string and the fragment's imageName as the request key, so the
 * crop result comes back under that key. target must be the BusinessInformationFragment, or the
 * cast throws.
 */
package app.businessinfo

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.R
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment

/**
 * The business logo's picked image (kind 3, moved from app/business/callbacks/FragmentResultHandler):
 * the crop screen gets the image and answers under the fragment's imageName key.
 */
class ActivityResultHandler(private val kind: Int, private val target: Any) : ActivityResultCallback<Uri?> {
    override fun onActivityResult(result: Uri?) {
        val fragment = target as BusinessInformationFragment
        // A null URI means the picker was cancelled, so nothing happens.
        if (result != null) {
            try {
                // Any navigation failure, such as a missing action from the current destination,
                // is swallowed, so the picked image is then dropped without a message.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_businessInformationFragment_to_cropFragment,
                    bundleOf("request_key" to fragment.imageName, "uri" to result.toString()), null)
            } catch (_: Exception) {
            }
        }
    }
}
