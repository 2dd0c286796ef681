/*
 * Turns a sub-users screen button tap into navigation, where kind 0 hands back handling to the
 * host activity and every other kind navigates to the user form, silently dropping any navigation
 * exception.
 */
package handlers

import android.view.View
import androidx.navigation.fragment.findNavController
import com.garvatia.aino.R
import com.garvatia.aino.ui.subuser.fragment.SubUserFragment

/** The sub-users screen's buttons: kind 0 goes back, any other adds a user (operationUserFragment). */
class SubUserClickHandler(private val fragment: SubUserFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Once the fragment is detached, activity is null and the back tap does nothing.
            0 -> fragment.activity?.onBackPressed()
            else -> try {
                fragment.findNavController().navigate(R.id.action_subUserFragment_to_operationUserFragment)
            } catch (_: Exception) {
            }
        }
    }
}
