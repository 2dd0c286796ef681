/*
 * Click handler for a payment cheque view, with one of two behaviours picked per instance by
 * action. Action 0 builds a popup menu anchored on the binding's btnNavigateMore button, inflates
 * a menu chosen by the ordinal of the fragment's chequeState, and routes item clicks to a
 * ChequeViewMenuListener created with 5. Any other action is an edit: once the state check passes,
 * it goes to the payment operation screen when the view model holds an editId, or else opens the
 * add-payment-cheque dialog filled from chequeDetails. Every value is read from the fragment at
 * click time, not captured at construction.
 */
package app.cheque.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import android.view.Menu;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import app.ui.ViewUtils;
import app.ui.SnackbarUtils;

import com.garvatia.aino.R;
import com.garvatia.aino.model.ChequeStateType;
import com.garvatia.aino.model.PaymentChequeDetailsModel;
import com.garvatia.aino.ui.cheque.fragment.PaymentChequeViewFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import app.ui.binding.ChequeViewBinding;




public final class PaymentChequeOptionsListener implements View.OnClickListener {
    // Selects which click action this listener runs: 0 opens the options menu, anything else edits.
    public final int action;
    public final PaymentChequeViewFragment fragment;

    public PaymentChequeOptionsListener(PaymentChequeViewFragment paymentChequeViewFragment, int i) {
        this.action = i;
        this.fragment = paymentChequeViewFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        PaymentChequeViewFragment paymentChequeViewFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = PaymentChequeViewFragment.DEFAULT_CODE;
                ChequeViewBinding chequeViewBinding = paymentChequeViewFragment.binding;
                // If the binding or anchor button is missing, or the fragment has no context, the
                // click returns without showing a menu.
                if (chequeViewBinding != null) {
                    MaterialButton materialButton = chequeViewBinding.btnNavigateMore;
                    if (materialButton != null) {
                        Context context = paymentChequeViewFragment.getContext();
                        if (context != null) {
                            PopupMenu popupMenuHelper = new PopupMenu(context, materialButton);
                            ChequeStateType chequeStateType = paymentChequeViewFragment.chequeState;
                            int ordinal = chequeStateType.ordinal();
                            Menu menuBuilder = popupMenuHelper.getMenu();
                            // Ordinal 0 gets the normal payment menu and ordinals 1 and 4 share
                            // the to-normal menu; any other ordinal inflates nothing before the
                            // menu is shown.
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_cheque_to_normal, menuBuilder);
                                } else if (ordinal == 4) {
                                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_cheque_to_normal, menuBuilder);
                                }
                            } else {
                                popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_payment_cheque_normal, menuBuilder);
                            }
                            popupMenuHelper.setOnMenuItemClickListener(new ChequeViewMenuListener(5, paymentChequeViewFragment));
                            popupMenuHelper.show();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                int i3 = PaymentChequeViewFragment.DEFAULT_CODE;
                ChequeStateType chequeStateType = paymentChequeViewFragment.chequeState;
                ChequeStateType chequeStateType2 = paymentChequeViewFragment.selectedChequeState;
                // Editing goes ahead only when chequeState equals the selected state, with a null
                // selection counted as NORMAL. For example, chequeState NORMAL with no selection
                // passes, while chequeState NORMAL with a different selected state stops here with
                // a snackbar.
                if (chequeStateType != (chequeStateType2 == null ? ChequeStateType.NORMAL : chequeStateType2)) {
                    Snackbar makeSnackbar = SnackbarUtils.make(paymentChequeViewFragment.getSnackbarView(), "ویرایش این چک به دلیل تغییر وضعیت امکان پذیر نیست", 0, 500);
                    // SnackbarUtils.make may return null, and then nothing is shown, but the click
                    // still ends here.
                    if (makeSnackbar != null) {
                        makeSnackbar.show();
                        return;
                    }
                    return;
                }
                String str = paymentChequeViewFragment.detailsRequestKey;
                // An existing editId takes priority, and it navigates through the activity's
                // nav_host_business controller rather than the fragment's own controller.
                if (paymentChequeViewFragment.getViewModel().editId != null) {
                    FragmentActivity activity = paymentChequeViewFragment.getActivity();
                    if (activity != null) {
                        try {
                            Bundle k = new Bundle();
                            Long editId = paymentChequeViewFragment.getViewModel().editId;
                            k.putLong("edit_id", editId);
                            Navigation.findNavController(activity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationPaymentFragment, k, null);
                            return;
                        } catch (Exception unused) {
                            return;
                        }
                    }
                    return;
                } else if (paymentChequeViewFragment.selectedChequeState != null) {
                    try {
                        Bundle bundle = new Bundle();
                        // The fragment's detailsRequestKey goes in as request_key, and progressbar
                        // is set to true on this path.
                        bundle.putString("request_key", str);
                        bundle.putBoolean("progressbar", true);
                        PaymentChequeDetailsModel paymentChequeDetailsModel = paymentChequeViewFragment.chequeDetails;
                        // bank_id and price are put only when chequeDetails and the value exist;
                        // otherwise those keys are left out of the bundle.
                        if (paymentChequeDetailsModel != null) {
                            Number chequeBankId = paymentChequeDetailsModel.getCheque_bank_id();
                            if (chequeBankId != null) {
                                bundle.putLong("bank_id", chequeBankId.longValue());
                            }
                        }
                        ViewUtils dimensionUtils = ViewUtils.instance;
                        PaymentChequeDetailsModel paymentChequeDetailsModel2 = paymentChequeViewFragment.chequeDetails;
                        dimensionUtils.getClass();
                        // formatDbDateTime receives null when chequeDetails is missing, and pay_to
                        // and number are likewise put with null values in that case.
                        bundle.putString("date", ViewUtils.formatDbDateTime(paymentChequeDetailsModel2 != null ? paymentChequeDetailsModel2.getCheque_date() : null));
                        PaymentChequeDetailsModel paymentChequeDetailsModel3 = paymentChequeViewFragment.chequeDetails;
                        if (paymentChequeDetailsModel3 != null) {
                            bundle.putLong("price", paymentChequeDetailsModel3.getPrice());
                        }
                        PaymentChequeDetailsModel paymentChequeDetailsModel4 = paymentChequeViewFragment.chequeDetails;
                        bundle.putString("pay_to", paymentChequeDetailsModel4 != null ? paymentChequeDetailsModel4.getCheque_pay_to() : null);
                        PaymentChequeDetailsModel paymentChequeDetailsModel5 = paymentChequeViewFragment.chequeDetails;
                        bundle.putString("number", paymentChequeDetailsModel5 != null ? paymentChequeDetailsModel5.getCheque_no() : null);
                        // This path uses the fragment's own nav controller, unlike the editId
                        // branch.
                        NavHostFragment.findNavController(paymentChequeViewFragment).navigate(R.id.action_paymentChequeViewFragment_to_dialogAddPaymentChequeFragment, bundle, null);
                        return;
                    } catch (Exception unused2) {
                        return;
                    }
                } else {
                    return;
                }
        }
    }

}
