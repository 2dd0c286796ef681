/*
 * Opens the filter dialog for one of five contact report tabs, chosen by the action number. Each
 * case casts the target to its tab type and serializes that tab's own filter list to JSON with a
 * DateTime adapter. It then navigates with the tab's request key, so the tab's result listener
 * receives the answer. The product tab, for example, listens on listRequestKey and decodes the
 * "list" entry back into its typeFilters.
 */
package app.contact.report;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.ui.DateTimeJsonAdapter;

/**
 * The contact view's report tabs' filter buttons (kinds 18-22, moved from app/click/ActionClickListener): each
 * opens the filter dialog with its tab's filters, answering under the tab's list request key.
 */
public final class ContactReportFilterClickListener implements View.OnClickListener {
    /**
     * Values outside 18 to 22 match no case, so the click does nothing.
     */
    public final int action;
    /**
     * Typed as a plain Fragment. Each case casts it to the tab class that its action number
     * expects.
     */
    public final Fragment target;

    /**
     * Only the action and the target are fixed here. The filter list and the key are read on each
     * click, so later filter changes are always sent.
     */
    public ContactReportFilterClickListener(int action, Fragment target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 18:
                {
                    // The cast comes before the try, so a target of another tab type throws
                    // ClassCastException out of onClick instead of being swallowed.
                    ContactProductReportFragment fragment = (ContactProductReportFragment) target;
                    // The filter list is sent as a JSON string in the bundle, using the registered
                    // DateTime adapter. Serialization and navigation errors are both
                    // swallowed. Cases 19 to 22 repeat this with their own fragment's key.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", fragment.listRequestKey);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        // The product tab sends its typeFilters. This is the same list that
                        // reloadData and buildReportHtml search for the "date" entry.
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getTypeFilters()));
                        // findNavController throws IllegalStateException when no NavController can
                        // be reached, and the catch drops it along with Gson errors.
                        NavHostFragment.findNavController(fragment)
                                .navigate(R.id.action_contactViewFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {}
                    return;
                }
            case 19:
                {
                    ContactDraftReportFragment fragment = (ContactDraftReportFragment) target;
                    try {
                        Bundle bundle = new Bundle();
                        // The draft tab exposes its key as listKey, not listRequestKey, and it
                        // sends its statusFilters.
                        bundle.putString("request_key", fragment.listKey);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getStatusFilters()));
                        NavHostFragment.findNavController(fragment)
                                .navigate(R.id.action_contactViewFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {}
                    return;
                }
            case 20:
                {
                    ContactChequeReportFragment fragment = (ContactChequeReportFragment) target;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", fragment.listRequestKey);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        // Each remaining tab sends a differently named list: categoryFilters here,
                        // then accountFilters and sortFilters in the cases below.
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getCategoryFilters()));
                        NavHostFragment.findNavController(fragment)
                                .navigate(R.id.action_contactViewFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {}
                    return;
                }
            case 21:
                {
                    ContactTransactionReportFragment fragment = (ContactTransactionReportFragment) target;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", fragment.listRequestKey);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getAccountFilters()));
                        NavHostFragment.findNavController(fragment)
                                .navigate(R.id.action_contactViewFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {}
                    return;
                }
            case 22:
                {
                    ContactTransactionDetailsReportFragment fragment = (ContactTransactionDetailsReportFragment) target;
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("request_key", fragment.listRequestKey);
                        GsonBuilder builder = new GsonBuilder();
                        builder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                        bundle.putString("list", builder.create().toJson(fragment.getViewModel().getSortFilters()));
                        NavHostFragment.findNavController(fragment)
                                .navigate(R.id.action_contactViewFragment_to_dialogFilterFragment, bundle, null);
                    } catch (Exception ignored) {}
                    return;
                }
        }
    }
}
