/*
 * Sets each receive tab's title when a TabLayoutMediator configures that tab.
 */
package app.receive.list

import com.garvatia.aino.R
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The receive list screen's tab titles (contact, other); target is the ReceiveFragment.
 */
class ReceiveTabTitles(@JvmField val target: Any) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // target is stored as Any and cast on every call, so a target of any other type throws
        // ClassCastException.
        val fragment = target as ReceiveFragment
        // In income mode tab titles are left unset.
        if (fragment.isIncome) return
        if (position == 0) {
            // The first tab's title comes from a string resource, read through the fragment.
            tab.setText(fragment.getString(R.string.contact))
        } else if (position == 1) {
            // Position 1 uses a fixed literal rather than a string resource. Positions above 1 get
            // no title.
            tab.setText("سایر")
        }
    }
}
