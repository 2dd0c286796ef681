/*
 * Handles the two buttons on the received-cheque list screen, choosing between them by the action
 * number given at construction. Action 0 opens the add-received-cheque dialog, and the view
 * model's balance state picks the request key and type sent with it. Any other value serializes
 * the view model's filters to JSON and passes them to the filter dialog.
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

public final class ReceivedChequeClickListener implements View.OnClickListener {

    /**
     * 0 selects the add dialog, and any other value selects the filter dialog.
     */
    public final int action;
    public final ReceivedChequeListFragment fragment;

    public ReceivedChequeClickListener(ReceivedChequeListFragment receivedChequeListFragment, int i) {
        this.action = i;
        this.fragment = receivedChequeListFragment;
    }

    @Override
    public final void onClick(View view) {
        final ReceivedChequeListFragment receivedChequeListFragment = this.fragment;
        switch (action) {
            case 0:
                int i2 = ReceivedChequeListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(receivedChequeListFragment, "this$0");
                // Exceptions from the view model, serialization or navigation are caught, and the
                // click then does nothing.
                try {
                    Bundle bundle = new Bundle();
                    // isLoadingBalance is checked first and wins when both flags are set, giving
                    // the save key and type "received". When only getBalanceReceiving is true, the
                    // receiving key and type "receiving" are sent instead.
                    if (receivedChequeListFragment.getViewModel().isLoadingBalance()) {
                        bundle.putString("request_key", receivedChequeListFragment.getSaveResultKey());
                        bundle.putString("type", "received");
                    } else if (receivedChequeListFragment.getViewModel().getBalanceReceiving()) {
                        bundle.putString("request_key", receivedChequeListFragment.getSaveReceivingResultKey());
                        bundle.putString("type", "receiving");
                    }
                    // If neither flag is set, the bundle reaches the dialog with only this
                    // progressbar entry, with no request key or type.
                    bundle.putBoolean("progressbar", true);
                    NavHostFragment.findNavController(receivedChequeListFragment)
                            .navigate(R.id.action_receivedChequeFragment_to_dialogAddReceivedChequeFragment, bundle, null);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                int i3 = ReceivedChequeListFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(receivedChequeListFragment, "this$0");
                try {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("request_key", receivedChequeListFragment.getListResultKey());
                    GsonBuilder gsonBuilderFactory = new GsonBuilder();
                    // The DateTime adapter lets Gson serialize the Joda DateTime values inside the
                    // filters.
                    gsonBuilderFactory.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // The filters are passed as one JSON string under "list", keyed for the list
                    // result.
                    bundle2.putString("list", gsonBuilderFactory.create().toJson(receivedChequeListFragment.getViewModel().getFilters()));
                    NavHostFragment.findNavController(receivedChequeListFragment)
                            .navigate(R.id.action_receivedChequeFragment_to_dialogFilterFragment, bundle2, null);
                    return;
                } catch (Exception e2) {
                    return;
                }
        }
    }
}
