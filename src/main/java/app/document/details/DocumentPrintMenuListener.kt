/*
 * Handles the document view's popup menu. Print loads the document on a background dispatcher and
 * hands each emitted value to DocumentViewDataCollector. Copy opens the operation document screen
 * with the viewed document's getCacheDuration value as "copy_id". The target is cast to
 * DocumentViewFragment on every click.
 */
package app.document.details

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.document.DocumentPrintLoader
import com.garvatia.aino.R
import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The document view's print-and-copy menu: kind 20 of keyboard/input/CommitHandler (its menu
 * handler), moved here with that screen.
 */
class DocumentPrintMenuListener(@JvmField val kind: Int, @JvmField val target: Any) : PopupMenu.OnMenuItemClickListener {
    /**
     * Menu items other than print and copy are ignored.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // target is typed as Any, so a target that is not a DocumentViewFragment throws
        // ClassCastException here for every menu item.
        val fragment = target as DocumentViewFragment
        when (item.itemId) {
            // The job is tied to the activity's lifecycle, so it keeps running after this
            // fragment's view is gone, until the activity is destroyed.
            R.id.action_print -> {
                // Printing is launched in the activity's lifecycle scope, not the fragment's.
                val scope =
                    fragment.requireActivity().lifecycleScope
                // DocumentPrintLoader runs on Dispatchers.IO, and its output is collected by
                // DocumentViewDataCollector.
                flow { DocumentPrintLoader(fragment.viewModel)(this) }
                    .flowOn(Dispatchers.IO)
                    .onEach {
                        // flowOn moves only the upstream loader to Dispatchers.IO. onEach and
                        // collect run in the lifecycle scope's main-thread dispatcher.
                        DocumentViewDataCollector(
                            it,
                            fragment
                        ).collect()
                    }
                    .launchIn(scope)
            }

            R.id.action_copy -> {
                // Exceptions from navigation, such as an action not available from the current
                // destination, are caught and dropped, so the copy tap then does nothing.
                try {
                    // A detached fragment has no activity, so the copy does nothing.
                    fragment.activity?.let { activity ->
                        val bundle = Bundle().apply {
                            // copy_id carries the document being viewed, so the operation screen
                            // starts from it.
                            putLong("copy_id", fragment.viewModel.cacheDuration)
                        }
                        // activityNav picks the fragment's own nav controller. Otherwise the
                        // R.id.nav_host_business host is used, with the tabs-fragment action.
                        if (fragment.activityNav)
                            NavHostFragment.findNavController(fragment)
                                .navigate(
                                    R.id.action_documentViewFragment_to_operationDocumentFragment,
                                    bundle,
                                    null
                                )
                        else
                            Navigation.findNavController(
                                activity,
                                R.id.nav_host_business
                            ).navigate(
                                R.id.action_tabsFragment_to_operationDocumentFragment,
                                bundle,
                                null
                            )
                    }
                } catch (_: Exception) {
                }
            }
        }
        // true is returned for every item, including ids neither branch handles, so the menu
        // treats each tap as consumed.
        return true
    }
}
