/*
 * Handles the two buttons on the payment-cheque list screen, choosing between them by the action
 * number given at construction. Action 0 opens the add-cheque dialog with the fragment's filter
 * request key and a progress-bar flag. Any other value serializes the view model's payment cheques
 * to JSON and opens the filter dialog with that list.
 */
package cheque.view;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;

import app.ui.DateTimeJsonAdapter;

import com.google.gson.GsonBuilder;
import org.joda.time.DateTime;

import kotlin.jvm.internal.Intrinsics;

import androidx.navigation.fragment.NavHostFragment;

public final class PaymentChequeClickListener implements View.OnClickListener {

    /**
     * 0 selects the add-cheque dialog, and any other value selects the filter dialog.
     */
    public final int action;
    public final ChequeListFragment fragment;

    public PaymentChequeClickListener(ChequeListFragment chequeListFragment, int i) {
        this.action = i;
        this.fragment = chequeListFragment;
    }

    @Override
    public final void onClick(View view) {
        final ChequeListFragment chequeListFragment = this.fragment;
        switch (action) {
            case 0:
                int i2 = ChequeListFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(chequeListFragment, "this$0");
                // Any exception from building the bundle or from navigating is caught, and the
                // click then has no effect.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", chequeListFragment.filterRequestKey);
                    // The progressbar flag is always true on this path.
                    bundle.putBoolean("progressbar", true);
                    NavHostFragment.findNavController(chequeListFragment)
                            .navigate(R.id.action_paymentChequeFragment_to_dialogAddPaymentChequeFragment, bundle, null);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                int i3 = ChequeListFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(chequeListFragment, "this$0");
                try {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("request_key", chequeListFragment.listRequestKey);
                    // A DateTime adapter is registered so the Joda DateTime fields inside the
                    // cheques serialize through DateTimeJsonAdapter instead of Gson's reflective
                    // default.
                    GsonBuilder gsonBuilderFactory = new GsonBuilder();
                    gsonBuilderFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // The whole cheque list travels to the dialog as one JSON string under "list",
                    // next to the list request key.
                    bundle2.putString("list", gsonBuilderFactory.create().toJson(chequeListFragment.getViewModel().getPaymentCheques()));
                    NavHostFragment.findNavController(chequeListFragment)
                            .navigate(R.id.action_paymentChequeFragment_to_dialogFilterFragment, bundle2, null);
                    return;
                } catch (Exception e2) {
                    return;
                }
        }
    }
}
