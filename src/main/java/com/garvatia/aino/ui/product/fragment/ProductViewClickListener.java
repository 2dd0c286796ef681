/*
 * Handles clicks for several product-screen fragments through one listener class. The constructor
 * stores an int selector and the fragment object, and onClick switches on the selector and casts
 * the object to the fragment type that branch expects. Selectors 8 and 12 pop the image dialog off
 * the navigation stack, and 9 hands the click to the activity's back handling. Selectors 10, 11
 * and 14 open the shared filter dialog, passing a request key and a JSON copy of that fragment's
 * current filters. The selector and object must belong together, because a mismatched pair fails
 * at the cast.
 */
package com.garvatia.aino.ui.product.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import app.product.customersellers.ProductCustomersSellersFragment;
import app.product.customersellers.ProductDraftFragment;
import app.product.customersellers.ProductTransactionsFragment;
import app.ui.DateTimeJsonAdapter;

import kotlin.jvm.internal.Intrinsics;

/**
 * The product view's kinds of the shared click listener (app.document.details.ClickDispatcher):
 * the image view's close (8), the product view's back (9), and the filter buttons of the drafts
 * (10) and transactions (11) tabs; and of app.document.dialog.FragmentClickListener: the image
 * view's close (12) and the customers and sellers tab's filter (14). selector picks the branch and
 * target is the fragment it casts.
 */
public final class ProductViewClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Only 8 to 12 and 14 have a case, so any other value, 13
     * included, makes the click do nothing.
     */
    public final int selector;
    public final Object target;
    /** The target, as the kinds moved from app.document.dialog.FragmentClickListener name it. */
    public final Object fragment;

    public ProductViewClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
        // Both fields hold the same reference, so the branches that read target and the ones that
        // read fragment see one object.
        this.fragment = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 8: {
                DialogViewImageFragment fragment = (DialogViewImageFragment) this.target;
                int defaultIndex = DialogViewImageFragment.DEFAULT_INDEX;
                // Throws if the constructor was given null, so a null target fails here before any
                // navigation starts.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // navigateUp pops the image dialog's destination from the fragment's nav
                // controller, which shows the screen beneath it again.
                NavHostFragment.findNavController(fragment).navigateUp();
                return;
            }
            case 9: {
                ProductViewFragment fragment = (ProductViewFragment) this.target;
                int defaultTabIndex = ProductViewFragment.DEFAULT_TAB_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // getActivity gives null once the fragment is detached, and the click is then
                // ignored.
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 10: {
                ProductDraftFragment fragment = (ProductDraftFragment) this.target;
                int initialPage = ProductDraftFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.startDateKey);
                    // The filter list is serialised to JSON with the custom DateTime adapter and
                    // passed as "list". The filter dialog returns its result under the given
                    // request key.
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    jsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    bundle.putString("list", jsonBuilder.create().toJson(fragment.getViewModel().getDateFilters()));
                    // navigate throws when the current destination has no such action. The catch
                    // turns that, or a Gson failure, into a click that does nothing.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_productViewFragment_to_dialogFilterFragment, bundle, null);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 11: {
                ProductTransactionsFragment fragment = (ProductTransactionsFragment) this.target;
                int defaultIndex = ProductTransactionsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    // Same steps as the drafts branch, but the key is listRequestKey and the list
                    // sent is the type filters.
                    bundle.putString("request_key", fragment.listRequestKey);
                    GsonBuilder jsonBuilder = new GsonBuilder();
                    jsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    bundle.putString("list", jsonBuilder.create().toJson(fragment.getViewModel().getTypeFilters()));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_productViewFragment_to_dialogFilterFragment, bundle, null);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 12: {
                // Same navigation as case 8, but it reads the fragment field and has no null check
                // first.
                DialogViewImageFragment fragment = (DialogViewImageFragment) this.fragment;

                NavHostFragment.findNavController(fragment).navigateUp();
                break;
            }
            case 14: {
                ProductCustomersSellersFragment fragment = (ProductCustomersSellersFragment) this.fragment;

                try {
                    Bundle bundle4 = new Bundle();
                    // Answers come back under listResultKey, with the status filters as the list.
                    // Failures are dropped, as in 10 and 11.
                    bundle4.putString("request_key", fragment.listResultKey);
                    GsonBuilder gsonBuilderFactory2 = new GsonBuilder();
                    gsonBuilderFactory2.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    bundle4.putString("list", gsonBuilderFactory2.create().toJson(fragment.getViewModel().getStatusFilters()));
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_productViewFragment_to_dialogFilterFragment, bundle4, null);
                } catch (Exception e4) {
                }
                break;
            }
        }
    }
}
