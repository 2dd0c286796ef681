/*
 * Shows the print-sort popup menu anchored to one of three views in the payment fragment's
 * binding. The action value chooses both the anchor and the listener that handles a picked item.
 * Each step checks for a missing context, payment fragment, binding or view and quietly stops if
 * any is absent, so such a click shows nothing.
 */
package app.payment.list;

import android.content.Context;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.payment.list.fragment.PaymentFragment;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.MultiLayoutBinding;

import androidx.appcompat.widget.PopupMenu;

public final class SortMenuClickListener implements View.OnClickListener {

    /**
     * 0 anchors on inputFour with PaymentMenuListener(fragment, 2), 1 on scrollView with
     * PaymentListListener, and any other value on inputFive with PaymentMenuListener(fragment, 1);
     * all three inflate the same menu resource.
     */
    public final int action;
    public final PaymentListFragment fragment;

    public SortMenuClickListener(PaymentListFragment fragment, int action) {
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
                    // getContext returns null when the fragment is not attached, which ends the
                    // click with no popup.
                    Context context = fragment.getContext();
                    if (context != null) {
                        // The payment fragment and its binding are read fresh on each click and
                        // checked for null before use, so a missing one stops the click here.
                        PaymentFragment paymentFragment = fragment.paymentFragment;
                        if (paymentFragment != null) {
                            MultiLayoutBinding binding = paymentFragment.binding;
                            if (binding != null) {
                                MaterialButton button = (MaterialButton) binding.inputFour;
                                if (button != null) {
                                    // The anchor view decides where the popup appears on screen.
                                    PopupMenu popup = new PopupMenu(context, button);
                                    popup.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popup.getMenu());
                                    // Runs after the inflation so the popup works with the filled
                                    // menu before show.
                                    // The listener is set before show so that a choice made right
                                    // away is not lost.
                                    popup.setOnMenuItemClickListener(new PaymentMenuListener(fragment, 2));
                                    popup.show();
                                }
                            }
                        }
                    }
                    return;
                }
            case 1:
                {
                    Context context = fragment.getContext();
                    if (context != null) {
                        PaymentFragment paymentFragment = fragment.paymentFragment;
                        if (paymentFragment != null) {
                            MultiLayoutBinding binding = paymentFragment.binding;
                            if (binding != null) {
                                MaterialButton button = (MaterialButton) binding.scrollView;
                                if (button != null) {
                                    PopupMenu popup = new PopupMenu(context, button);
                                    popup.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popup.getMenu());
                                    // Unlike the other actions, picks from this popup go to
                                    // PaymentListListener, which takes only the fragment.
                                    popup.setOnMenuItemClickListener(new PaymentListListener(fragment));
                                    popup.show();
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    Context context = fragment.getContext();
                    if (context != null) {
                        PaymentFragment paymentFragment = fragment.paymentFragment;
                        if (paymentFragment != null) {
                            MultiLayoutBinding binding = paymentFragment.binding;
                            if (binding != null) {
                                MaterialButton button = (MaterialButton) binding.inputFive;
                                if (button != null) {
                                    PopupMenu popup = new PopupMenu(context, button);
                                    popup.getMenuInflater().inflate(R.menu.popup_menu_print_sort, popup.getMenu());
                                    // The second argument is 1 here and 2 for action 0, so the
                                    // same listener class is built with a different value per
                                    // anchor button.
                                    popup.setOnMenuItemClickListener(new PaymentMenuListener(fragment, 1));
                                    popup.show();
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }
}
