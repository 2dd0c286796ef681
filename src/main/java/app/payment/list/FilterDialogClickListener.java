/*
 * Opens the payment filter dialog when clicked. The fragment's start date and its view model's
 * current filters go into a Bundle, with the filters turned to JSON through a DateTime adapter,
 * and the Bundle is passed to the navigation action.
 */
package app.payment.list;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;

import app.ui.DateTimeJsonAdapter;

import com.google.gson.GsonBuilder;
import org.joda.time.DateTime;

import androidx.navigation.fragment.NavHostFragment;

public final class FilterDialogClickListener implements View.OnClickListener {

    /**
     * Set by the creator; every value, unknown ones included, leads to the same bundle and
     * destination below.
     */
    public final int action;
    public final PaymentListFragment fragment;

    public FilterDialogClickListener(PaymentListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        PaymentListFragment fragment = this.fragment;
        switch (action) {
            case 0:
                {
                    try {
                        Bundle bundle = new Bundle();
                        // The request key is the fragment's startDate string as it stands, so a
                        // null startDate is stored as null.
                        bundle.putString("request_key", fragment.startDate);
                        // The filter items are sent as a JSON string under "list", serialized with
                        // the DateTimeJsonAdapter registered. The dialog must read them back in
                        // the same form.
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        // Filters are read from the view model at click time, not when the
                        // listener was built, so the dialog gets the current state.
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getFilters()));
                        // No navigation options are passed, so the action's own defaults apply.
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_paymentFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {
                    }
                    return;
                }
            case 1:
                {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", fragment.startDate);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getFilters()));
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_paymentFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {
                    }
                    return;
                }
            default:
                {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", fragment.startDate);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getFilters()));
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_paymentFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {
                    }
                    return;
                }
        }
    }
}
