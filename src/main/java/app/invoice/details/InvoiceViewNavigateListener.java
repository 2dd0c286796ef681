/*
 * Navigates away from the invoice details screen on click. Action 0 opens the invoice edit screen
 * for the view model's last loaded id, and any other action opens the contact screen for the
 * fragment's pendingInvoiceId. Each branch puts a single long into a Bundle and catches any
 * exception from navigation, so a failed navigate leaves the user on the same screen.
 */
package app.invoice.details;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.R;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

public final class InvoiceViewNavigateListener implements View.OnClickListener {

    public final int action;
    public final InvoiceDetailsFragment fragment;

    public InvoiceViewNavigateListener(InvoiceDetailsFragment invoiceDetailsFragment, int action) {
        this.action = action;
        this.fragment = invoiceDetailsFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        InvoiceDetailsFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                try {
                    FragmentActivity activity = fragment.getActivity();
                    // Without an attached activity nothing is navigated.
                    if (activity == null) break;
                    Bundle bundle = new Bundle();
                    bundle.putLong("edit_id", fragment.getViewModel().getLastLoadedId());
                    // The controller depends on how the screen was reached: with fromActivityNav
                    // it uses the fragment's own host and the invoiceView action, and otherwise it
                    // uses the activity's nav_host_business host with the tabs action id.
                    if (fragment.fromActivityNav) {
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_invoiceViewFragment_to_operationInvoiceFragment, bundle, null);
                        break;
                    }
                    Navigation.findNavController(activity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationInvoiceFragment, bundle, null);
                    break;
                }
                catch (Exception exception) {
                    break;
                }
            }
            default: {
                try {
                    Number contactId = fragment.pendingInvoiceId;
                    // A null id makes the click do nothing.
                    if (contactId == null) break;
                    long longValue = contactId.longValue();
                    Bundle bundle = new Bundle();
                    bundle.putLong("contact_id", longValue);
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_invoiceViewFragment_to_contactViewFragment, bundle, null);
                }
                catch (Exception exception) {
                    break;
                }
            }
        }
    }
}
