/*
 * Sends the payment screen's back button to the hosting activity's back handling. The listener
 * keeps a selector and an untyped target. Only selector 6 acts: it casts the target to
 * PaymentFragment and calls onBackPressed. Any other selector makes the click do nothing.
 */
package app.payment.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvatia.aino.ui.payment.list.fragment.PaymentFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The payment list screen's back button (selector 6): target is the PaymentFragment.
 */
public final class PaymentBackClickListener implements View.OnClickListener {
    public final int selector;
    public final Object target;

    public PaymentBackClickListener(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 6: {
                PaymentFragment fragment = (PaymentFragment) this.target;
                int defaultTabIndex = PaymentFragment.DEFAULT_TAB_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                FragmentActivity activity = fragment.getActivity();
                // getActivity() is null once the fragment is detached, so a click that arrives
                // late is dropped instead of dereferencing null.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
        }
    }
}
