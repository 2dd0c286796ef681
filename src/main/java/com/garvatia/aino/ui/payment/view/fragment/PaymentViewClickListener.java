/*
 * Opens the payment form to edit the payment shown in the payment view when kind 11 is clicked.
 * The form receives the view model's paymentId as edit_id, and navFromActivity decides which
 * navigation graph performs the move.
 */
package com.garvatia.aino.ui.payment.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;

/**
 * The payment view's edit button (kind 11, moved from app/document/dialog/FragmentClickListener): the payment form
 * opens on the viewed payment, in the graph the view was opened in.
 */
public final class PaymentViewClickListener implements View.OnClickListener {
    public final int actionId;

    public final PaymentViewFragment fragment;

    public PaymentViewClickListener(int actionId, PaymentViewFragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 11: {
                PaymentViewFragment fragment = (PaymentViewFragment) this.fragment;

                try {
                    FragmentActivity activity2 = fragment.getActivity();
                    // With no activity attached nothing happens. Any navigation exception is also
                    // swallowed, so a failed click leaves the view on screen.
                    if (activity2 != null) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("edit_id", fragment.getViewModel().paymentId);

                        // When navFromActivity is true the fragment's own controller navigates;
                        // otherwise the activity's nav_host_business host navigates from the tabs
                        // destination.
                        if (fragment.navFromActivity) {
                            NavHostFragment.findNavController(fragment)
                                    .navigate(R.id.action_paymentViewFragment_to_operationPaymentFragment, bundle2, null);
                        } else {
                            Navigation.findNavController(activity2, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationPaymentFragment, bundle2, null);
                        }
                    }
                } catch (Exception e2) {
                }

                break;
            }
        }
    }
}
