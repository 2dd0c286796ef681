/*
 * Keeps a NavigationView's menu in step with navigation by checking each menu item whose id
 * matches the new destination or one of its parent graphs. The view is held weakly. Once the view
 * has been collected, the listener removes itself from its controller.
 */
package app.holder

import android.os.Bundle
import androidx.core.view.forEach
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import com.google.android.material.navigation.NavigationView
import java.lang.ref.WeakReference

class NavigationMenuListener(
    val viewRef: WeakReference<NavigationView>,
    val controller: NavController
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val view = viewRef.get()
        if (view == null) {
            // The view is gone, so this listener is no longer needed.
            this@NavigationMenuListener.controller.removeOnDestinationChangedListener(this)
            return
        }
        // Graph destinations are ignored; only concrete destinations change which items are
        // checked.
        if (destination is NavGraph) return
        view.menu.forEach { item ->
            if (destination.hasDestinationWithId(item.itemId)) {
                item.isChecked = true
            }
        }
    }
}
