package callbacks

import android.view.View
import com.garvatia.aino.ui.MainUserFragment
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment

/**
 * The business information screen's logo button (kind 0) and back button (1).
 */
class BusinessInfoClickListener(private val fragment: BusinessInformationFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0) {
            // Leaving the app for the image picker is not a reason to lock.
            MainUserFragment.skipAutoLock = true
            fragment.imagePickerLauncher.launch("image/*")
        } else {
            fragment.activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }
}
