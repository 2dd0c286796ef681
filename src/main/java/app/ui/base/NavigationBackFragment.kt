package app.ui.base

import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.NavHostFragment
import com.garvatia.aino.ui.fragment.TabsFragment

/**
 * Base fragment that hands the back button to the parent [NavHostFragment].
 */
abstract class NavigationBackFragment : BaseNetworkFragment() {

    override fun z(context: Context) {
        super.z(context)
        // Assumes the parent is always a NavHostFragment; any other parent throws
        // ClassCastException here.
        val fragment = y as NavHostFragment
        f()?.k?.a(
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
        override fun a() {
            // The add panel is consumed first so one back press only closes it and never leaves
            // the screen.
            if (fragment.y is TabsFragment) {
                if ((fragment.y as TabsFragment).isAddPanelVisible
                ) {
                    (fragment.y as TabsFragment).hideAddPanel()
                } else {
                    // Disabling this callback before forwarding is required; otherwise
                    // onBackPressed would dispatch back into this same callback and loop without
                    // ever reaching the activity.
                    b(false)
                    owner.f()?.onBackPressed()
                }
            } else {
                b(false)
                owner.f()?.onBackPressed()
            }
        }
    }
}
