/*
 * Builds a non-cancelable dialog from the dialog_end_subscribe layout, binds its four required
 * views by hand, and fails at once if any of them is absent. Both buttons first close this dialog
 * and then navigate the activity-level nav_host_user graph to the same destination. The purchase
 * path runs only when networkClient reports the feature enabled, and it stores the company id in
 * the shared MainActivity.paymentId before navigating. The binding exists only from onCreateView
 * to onDestroyView, so every later use goes through safe calls.
 */
package com.garvatia.aino.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.ui.SnackbarUtils
import com.garvatia.aino.ui.MainActivity
import app.ui.base.BaseFragment
import app.ui.binding.VariantViewBinding
import com.garvatia.aino.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

class DialogEndSubscribeFragment : BaseFragment() {
    companion object {
        const val REQUEST_CODE = 0
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the click handlers reach the views
     * through it with safe calls.
     */
    private var binding: VariantViewBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_end_subscribe, container, false)
        // Every view is required; a missing one is reported by its resource name
        var id = R.id.btn_cancel
        val cancelButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_cancel)
        if (cancelButton != null) {
            // id always names the view being looked up, so the throw below reports the first
            // missing one; e.g. if btn_purchase is absent, the message names R.id.btn_purchase.
            id = R.id.btn_purchase
            val purchaseButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_purchase)
            if (purchaseButton != null) {
                id = R.id.scroll
                val scroll = ViewBindings.findChildViewById<NestedScrollView>(view, R.id.scroll)
                if (scroll != null) {
                    id = R.id.tv_description
                    val descriptionText = ViewBindings.findChildViewById<MaterialTextView>(view, R.id.tv_description)
                    if (descriptionText != null) {
                        // The cast expects the layout's root to be a CoordinatorLayout; any other
                        // root type throws ClassCastException here.
                        val root = view as CoordinatorLayout
                        binding = VariantViewBinding(root, cancelButton, purchaseButton, scroll, descriptionText, 0)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun getTheme(): Int =
        R.style.TransparentDialogTheme

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the old view hierarchy be collected while the fragment object
        // itself may live on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches no longer dismiss the dialog, so only the two buttons
        // close it.
        isCancelable = false

        // Cancel goes back to the business list; purchase, for the owner only, goes there with the
        // business's id in MainActivity.paymentId, and the list then opens its subscription.
        (binding?.primary as View?)?.setOnClickListener {
            // Any exception from either navigation call is swallowed, so a tap that cannot
            // navigate just does nothing more.
            try {
                findNavController().navigateUp()
                activity?.let { Navigation.findNavController(it, R.id.nav_host_user).navigate(R.id.action_mainBusinessFragment_to_businessFragment) }
            } catch (_: Exception) {
            }
        }
        (binding?.secondary as View?)?.setOnClickListener {
            // When the feature check is false, nothing navigates and the dialog stays open with
            // only the snackbar shown.
            if (networkClient.isFeatureEnabled()) {
                try {
                    findNavController().navigateUp()
                    // Set after this dialog is popped but before navigate, so the value is already
                    // in place when the destination is reached.
                    MainActivity.paymentId = networkClient.currentCompanyId()
                    activity?.let { Navigation.findNavController(it, R.id.nav_host_user).navigate(R.id.action_mainBusinessFragment_to_businessFragment) }
                } catch (_: Exception) {
                }
            } else SnackbarUtils.make(dialogContentView, "شما به قسمت خرید اشتراک دسترسی ندارید لطفا به مالک کسب و کار اطلاع دهید", 0, 500)?.show()
        }
    }
}
