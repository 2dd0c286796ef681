package app.ui.base

import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.ui.fragment.TabsFragment

/**
 * Base fragment that hands the back button to the parent [NavHostFragment].
 */
abstract class NavigationBackFragment : BaseNetworkFragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assumes the parent is always a NavHostFragment; any other parent throws
        // ClassCastException here.
        val fragment = parentFragment as NavHostFragment
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            NavBackCallback(
                fragment,
                this
            )
        )
    }

    /**
     * Closes the add panel of a [TabsFragment] parent first, otherwise passes the back press on to the activity.
     */
    class NavBackCallback(
        private val fragment: NavHostFragment,
        private val owner: NavigationBackFragment,
    ) : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The add panel is consumed first so one back press only closes it and never leaves
            // the screen.
            if (fragment.parentFragment is TabsFragment) {
                if ((fragment.parentFragment as TabsFragment).isAddPanelVisible()
                ) {
                    (fragment.parentFragment as TabsFragment).hideAddPanel()
                } else {
                    // Disabling this callback before forwarding is required; otherwise
                    // onBackPressed would dispatch back into this same callback and loop without
                    // ever reaching the activity.
                    isEnabled = false
                    owner.activity?.onBackPressed()
                }
            } else {
                isEnabled = false
                owner.activity?.onBackPressed()
            }
        }
    }
}
