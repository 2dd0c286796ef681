/*
 * Turns a tap into going back from the invoice list. onClick branches on selector, and in case 1
 * it casts target to InvoiceFragment and asks that fragment's activity to handle back. Any other
 * selector does nothing.
 */
package app.invoice.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.ui.invoice.list.InvoiceFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The invoice screens' kinds of the shared click listener (app.document.details.ClickDispatcher):
 * selector picks the branch and target is the fragment that branch casts and acts on.
 */
public final class InvoiceClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public InvoiceClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 1: {
                InvoiceFragment fragment = (InvoiceFragment) this.target;
                int defaultIndex = InvoiceFragment.DEFAULT_INDEX;
                // A listener built with a null target gets through the cast and throws here,
                // before the back press is tried.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity activity = fragment.getActivity();
                // getActivity() is null while the fragment is detached. The click is then dropped
                // rather than crashing.
                if (activity != null) {
                    // Back goes through the activity, so the activity's own back handling decides
                    // what closes.
                    activity.onBackPressed();
                    return;
                }
                return;
            }
        }
    }
}
