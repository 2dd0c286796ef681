/*
 * Handles the logo popup's items for the business information screen. The gallery item relaunches
 * the fragment's image picker. The delete item clears the fragment's image file and reloads the
 * bundled default logo into the profile image through Coil. BusinessInfoClickListener creates this
 * listener with kind 4, and any other kind does nothing.
 */
package callbacks

import android.view.MenuItem
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.garvatia.aino.R
import com.garvatia.aino.ui.MainUserFragment
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment

/**
 * The business information screen's logo menu (kind 4, moved from app/ui/listeners/FragmentCallbacks).
 */
class BusinessLogoMenuListener(val kind: Int, val fragment: Fragment) : PopupMenu.OnMenuItemClickListener {
    // Menu item click
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Each menu branch casts the fragment, then ignores item ids it does not handle.
        when (kind) {
            4 -> {
                // The cast throws ClassCastException if a kind-4 listener is given any other
                // fragment type.
                val infoFragment = fragment as BusinessInformationFragment
                val itemId = item.itemId
                if (itemId == R.id.action_gallery) {
                    // skipAutoLock is raised before the picker opens, so leaving for the gallery
                    // does not count as the app going to the background.
                    MainUserFragment.skipAutoLock = true
                    infoFragment.imagePickerLauncher.launch("image/*")
                } else if (itemId == R.id.action_delete) {
                    // Clearing the image file drops the chosen logo; the view is reset only when the
                    // binding still exists.
                    infoFragment.imageFile = null
                    val logo = infoFragment.binding?.profileImage
                    if (logo != null) {
                        // Show the default logo, cropped to a circle
                        val imageLoader = Coil.imageLoader(logo.context)
                        val request = ImageRequest.Builder(logo.context)
                        request.data(R.drawable.business_logo)
                        request.target(logo)
                        // With the memory cache disabled, this request neither reads from nor
                        // writes to Coil's memory cache.
                        request.memoryCachePolicy(CachePolicy.DISABLED)
                        // The circle crop transformation is applied before the request is built
                        // and queued.
                        request.transformations(CircleCropTransformation())
                        // The load runs asynchronously, and the circle-cropped drawable is set on
                        // the logo view once it is ready.
                        imageLoader.enqueue(request.build())
                    }
                }
            }
        }
        // Every click counts as consumed, including unhandled item ids and kinds.
        return true
    }
}
