/*
 * Handles taps on the invoice view and its tabs by branching on kind. Kinds 4 and 5 open the
 * payment or receive operation screen for the invoice the tab last loaded, kind 7 goes back, and
 * kinds 8 to 10 ask the parent invoice view to show its more menu. The constructor stores one
 * object in both fragment and target. The navigation kinds read target and the others read
 * fragment, so the listener must be built with the fragment its kind casts to. Any other kind does
 * nothing.
 */
package app.invoice.details;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.invoice.view.InvoiceViewBinding;
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * The clicks of an invoice's view and its tabs, moved here with those screens: the checkout tabs' pay and receive
 * buttons (4, 5: kinds 4 and 5 of app/document/details/ClickDispatcher), the view's back (7) and the more buttons of the
 * payment, products and receive tabs (8, 9, 10: kinds 7 to 10 of app/document/dialog/FragmentClickListener).
 */
public final class InvoiceViewClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Only 4, 5, 7, 8, 9 and 10 have one, and since the field is
     * final an instance always takes the same branch.
     */
    public final int kind;
    public final Object fragment;
    public final Object target;

    public InvoiceViewClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
        // target and fragment always hold the same reference, whichever one a branch reads.
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4: {
                InvoicePaymentTabFragment fragment = (InvoicePaymentTabFragment) this.target;
                int defaultIndex = InvoicePaymentTabFragment.DEFAULT_INDEX;
                // A listener built with a null target gets through the cast and throws here,
                // before the try, so that failure is not swallowed.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Navigation errors, such as the action being missing from the current
                // destination, are swallowed so the click does nothing.
                try {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        long invoiceId = fragment.getViewModel().getLastLoadedId();
                        Bundle bundle = new Bundle();
                        // Both payment actions receive the invoice under the key invoice_id. The
                        // receive branch uses the same key.
                        bundle.putLong("invoice_id", invoiceId);
                        // The graph depends on how the screen was opened. If it was not opened
                        // from activity navigation, the action runs on the business nav host;
                        // otherwise it runs on this fragment's own controller.
                        if (!fragment.fromActivityNav) {
                            Navigation.findNavController(activity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationPaymentFragment, bundle, null);
                        } else {
                            NavHostFragment.findNavController(fragment).navigate(R.id.action_invoiceViewFragment_to_operationPaymentFragment, bundle, null);
                        }
                    }
                    // Both this return and the one in the catch end onClick for kind 4. A null
                    // activity skips navigation without any error.
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 5: {
                InvoiceReceiveFragment fragment = (InvoiceReceiveFragment) this.target;
                int zero = InvoiceReceiveFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        long invoiceId = fragment.getViewModel().getLastLoadedId();
                        Bundle bundle = new Bundle();
                        bundle.putLong("invoice_id", invoiceId);
                        // The graph is chosen as in kind 4, with the receive actions in place of
                        // the payment ones.
                        if (!fragment.fromActivityNav) {
                            Navigation.findNavController(activity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationReceiveFragment, bundle, null);
                        } else {
                            NavHostFragment.findNavController(fragment).navigate(R.id.action_invoiceViewFragment_to_operationReceiveFragment, bundle, null);
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 7: {
                // Kind 7 casts fragment to InvoiceViewFragment, so a listener of this kind built
                // with any other fragment throws ClassCastException on tap.
                Fragment fragment = (InvoiceViewFragment) this.fragment;

                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // This goes through the activity's back dispatch, so registered back callbacks
                    // get the tap as they would get the system back key.
                    activity.onBackPressed();
                }
                break;
            }
            case 8: {
                InvoicePaymentTabFragment fragment = (InvoicePaymentTabFragment) this.fragment;
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment != null) {
                    // When binding is null the call still goes ahead, with null as the anchor.
                    InvoiceViewBinding invoiceViewBinding = invoiceViewFragment.binding;
                    // The more menu is shown by the parent invoice view, anchored to its primary
                    // more button; nothing happens while the parent reference is null.
                    invoiceViewFragment.showMoreMenu(null, invoiceViewBinding != null ? (MaterialButton) invoiceViewBinding.moreButton : null);
                }
                break;
            }
            case 9: {
                InvoiceProductServiceTabFragment fragment = (InvoiceProductServiceTabFragment) this.fragment;
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment != null) {
                    InvoiceViewBinding invoiceViewBinding = invoiceViewFragment.binding;
                    // This tab anchors the menu to the secondary more button.
                    invoiceViewFragment.showMoreMenu(null, invoiceViewBinding != null ? (MaterialButton) invoiceViewBinding.secondaryMoreButton : null);
                }
                break;
            }
            case 10: {
                InvoiceReceiveFragment fragment = (InvoiceReceiveFragment) this.fragment;
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment != null) {
                    InvoiceViewBinding invoiceViewBinding = invoiceViewFragment.binding;
                    // The receive tab anchors to the primary more button, as the payment tab does.
                    // The products tab uses the secondary one.
                    invoiceViewFragment.showMoreMenu(null, invoiceViewBinding != null ? (MaterialButton) invoiceViewBinding.moreButton : null);
                }
                break;
            }
        }
    }
}
