/*
 * Click handler for a received cheque view, with the behaviour picked per instance by action.
 * Action 0 shows a popup menu on btnNavigateMore whose contents depend on the ordinal of
 * chequeState, and routes item clicks to a ChequeViewMenuListener created with 6. Any other action
 * is an edit guarded by the same state check as deletion. When the view model has an editId it
 * navigates to the receive operation screen; otherwise it opens the add-received-cheque dialog.
 * That dialog gets a request key and type chosen by the cheque's first state, plus details, lastId
 * and pendingRequest read from the fragment at click time.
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
import com.garvatia.aino.model.ReceivedChequeDetailsModel;
import com.garvatia.aino.ui.cheque.fragment.ReceivedChequeViewFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import app.ui.binding.ChequeViewBinding;


import org.joda.time.DateTime;



public final class ReceivedChequeOptionsListener implements View.OnClickListener {
    // Selects which click action this listener runs: 0 opens the options menu, anything else edits.
    public final int action;
    public final ReceivedChequeViewFragment fragment;

    public ReceivedChequeOptionsListener(ReceivedChequeViewFragment receivedChequeViewFragment, int i) {
        this.action = i;
        this.fragment = receivedChequeViewFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        ReceivedChequeViewFragment receivedChequeViewFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = ReceivedChequeViewFragment.DEFAULT_CODE;
                // The context is checked before the binding here, and a missing context, binding
                // or anchor button ends the click with no menu.
                Context context = receivedChequeViewFragment.getContext();
                if (context != null) {
                    ChequeViewBinding chequeViewBinding = receivedChequeViewFragment.binding;
                    if (chequeViewBinding != null) {
                        MaterialButton materialButton = chequeViewBinding.btnNavigateMore;
                        if (materialButton != null) {
                            PopupMenu popupMenuHelper = new PopupMenu(context, materialButton);
                            ChequeStateType chequeStateType = receivedChequeViewFragment.chequeState;
                            int ordinal = chequeStateType.ordinal();
                            Menu menuBuilder = popupMenuHelper.getMenu();
                            // Ordinal 0 inflates the normal received menu, 2 the receiving menu,
                            // and 1 and 4 the to-normal menu; other ordinals inflate nothing
                            // before show.
                            if (ordinal == 0) {
                                popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_received_cheque_normal, menuBuilder);
                            } else if (ordinal != 1) {
                                if (ordinal == 2) {
                                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_received_cheque_receiving, menuBuilder);
                                } else if (ordinal == 4) {
                                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_cheque_to_normal, menuBuilder);
                                }
                            } else {
                                popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_cheque_to_normal, menuBuilder);
                            }
                            // The item listener is attached after inflation and before show, so
                            // every item the menu can display goes through it.
                            popupMenuHelper.setOnMenuItemClickListener(new ChequeViewMenuListener(6, receivedChequeViewFragment));
                            popupMenuHelper.show();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                int i3 = ReceivedChequeViewFragment.DEFAULT_CODE;
                ChequeStateType chequeStateType = receivedChequeViewFragment.chequeState;
                ChequeStateType chequeStateType2 = receivedChequeViewFragment.selectedChequeState;
                // The edit continues only when chequeState equals selectedChequeState, or NORMAL
                // if none is selected. For example, a null selection with a chequeState other than
                // NORMAL stops here with a snackbar, when make returns one.
                if (chequeStateType != (chequeStateType2 == null ? ChequeStateType.NORMAL : chequeStateType2)) {
                    Snackbar makeSnackbar = SnackbarUtils.make(receivedChequeViewFragment.getSnackbarView(), "ویرایش این چک به دلیل تغییر وضعیت امکان پذیر نیست", 0, 500);
                    if (makeSnackbar != null) {
                        makeSnackbar.show();
                        return;
                    }
                    return;
                }
                String str2 = receivedChequeViewFragment.detailsRequestKey;
                // An existing editId wins, and it navigates through the activity's
                // nav_host_business controller to the receive operation screen.
                if (receivedChequeViewFragment.getViewModel().editId != null) {
                    FragmentActivity activity = receivedChequeViewFragment.getActivity();
                    if (activity != null) {
                        try {
                            Bundle k = new Bundle();
                            Long editId = receivedChequeViewFragment.getViewModel().editId;
                            k.putLong("edit_id", editId);
                            Navigation.findNavController(activity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationReceiveFragment, k, null);
                            return;
                        } catch (Exception unused) {
                            return;
                        }
                    }
                    return;
                } else if (receivedChequeViewFragment.selectedChequeState != null) {
                    String str3 = receivedChequeViewFragment.receivingRequestKey;
                    try {
                        Bundle bundle = new Bundle();
                        ReceivedChequeDetailsModel receivedChequeDetailsModel = receivedChequeViewFragment.chequeDetails;
                        // The request key and type follow the cheque's first state: NORMAL sends
                        // detailsRequestKey with type received, and anything else sends
                        // receivingRequestKey with type receiving. When chequeDetails is null, the
                        // comparison sees null, so the receiving pair is used.
                        if ((receivedChequeDetailsModel != null ? receivedChequeDetailsModel.getCheque_first_state() : null) == ChequeStateType.NORMAL) {
                            bundle.putString("request_key", str2);
                            bundle.putString("type", "received");
                        } else {
                            bundle.putString("request_key", str3);
                            bundle.putString("type", "receiving");
                        }
                        bundle.putBoolean("progressbar", true);
                        ReceivedChequeDetailsModel receivedChequeDetailsModel2 = receivedChequeViewFragment.chequeDetails;
                        // contact_id and price are put only when chequeDetails exists; otherwise
                        // those keys are absent from the bundle.
                        if (receivedChequeDetailsModel2 != null) {
                            bundle.putLong("contact_id", receivedChequeDetailsModel2.getCheque_contact_id());
                        }
                        ViewUtils dimensionUtils = ViewUtils.instance;
                        ReceivedChequeDetailsModel receivedChequeDetailsModel3 = receivedChequeViewFragment.chequeDetails;
                        dimensionUtils.getClass();
                        bundle.putString("date", ViewUtils.formatDbDateTime(receivedChequeDetailsModel3 != null ? receivedChequeDetailsModel3.getCheque_date() : null));
                        ReceivedChequeDetailsModel receivedChequeDetailsModel4 = receivedChequeViewFragment.chequeDetails;
                        if (receivedChequeDetailsModel4 != null) {
                            bundle.putLong("price", receivedChequeDetailsModel4.getPrice());
                        }
                        ReceivedChequeDetailsModel receivedChequeDetailsModel5 = receivedChequeViewFragment.chequeDetails;
                        // Bank name, branch, image and number are put with null values when
                        // chequeDetails is missing.
                        bundle.putString("bank_name", receivedChequeDetailsModel5 != null ? receivedChequeDetailsModel5.getCheque_bank_name() : null);
                        ReceivedChequeDetailsModel receivedChequeDetailsModel6 = receivedChequeViewFragment.chequeDetails;
                        bundle.putString("bank_branch", receivedChequeDetailsModel6 != null ? receivedChequeDetailsModel6.getCheque_bank_branch() : null);
                        ReceivedChequeDetailsModel receivedChequeDetailsModel7 = receivedChequeViewFragment.chequeDetails;
                        bundle.putString("bank_image", receivedChequeDetailsModel7 != null ? receivedChequeDetailsModel7.getCheque_bank_image() : null);
                        ReceivedChequeDetailsModel receivedChequeDetailsModel8 = receivedChequeViewFragment.chequeDetails;
                        bundle.putString("number", receivedChequeDetailsModel8 != null ? receivedChequeDetailsModel8.getCheque_no() : null);
                        // bank_id comes from the fragment's lastId, not from chequeDetails, and is
                        // left out when lastId is null.
                        Number bankId = receivedChequeViewFragment.lastId;
                        if (bankId != null) {
                            bundle.putLong("bank_id", bankId.longValue());
                        }
                        // receiving_date is added only when pendingRequest holds a DateTime,
                        // formatted with the same formatDbDateTime used for the cheque date.
                        DateTime dateValue = receivedChequeViewFragment.pendingRequest;
                        if (dateValue != null) {
                            bundle.putString("receiving_date", ViewUtils.formatDbDateTime(dateValue));
                        }
                        // This path navigates with the fragment's own nav controller, unlike the
                        // editId branch.
                        NavHostFragment.findNavController(receivedChequeViewFragment).navigate(R.id.action_receivedChequeViewFragment_to_dialogAddReceivedChequeFragment, bundle, null);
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
