/*
 * Routes clicks on the business information screen. The logo button opens the image picker
 * straight away, or, when a logo file is already set, a gallery/delete popup handled by
 * BusinessLogoMenuListener. Every other kind goes back.
 */
package callbacks

import android.view.View
import android.widget.PopupMenu
import com.garvatia.aino.R
import com.garvatia.aino.ui.MainUserFragment
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment

/**
 * The business information screen's logo button (kind 0) and back button (1).
 */
class BusinessInfoClickListener(private val fragment: BusinessInformationFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0 acts as the back button.
        if (kind == 0) {
            // Once a logo is chosen, its menu (BusinessLogoMenuListener) offers another picture or none.
            if (fragment.imageFile != null) {
                PopupMenu(view.context, view).apply {
                    menuInflater.inflate(R.menu.popup_menu_gallery_delete, menu)
                    setOnMenuItemClickListener(BusinessLogoMenuListener(4, fragment))
                }.show()
                // Returning here keeps the picker from also launching behind the popup.
                return
            }
            // Leaving the app for the image picker is not a reason to lock.
            MainUserFragment.skipAutoLock = true
            fragment.imagePickerLauncher.launch("image/*")
        } else {
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
