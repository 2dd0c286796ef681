/*
 * Click handler for a received-cheque dialog, with behaviour chosen by type. Type 0 opens the bank
 * screen and passes the fragment's bank result key in a bundle. Any other type closes the dialog
 * by navigating up.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment;

import androidx.navigation.fragment.NavHostFragment;

public final class ChequeDialogClickListener implements View.OnClickListener {
    public final int type;
    public final DialogAddReceivedChequeFragment fragment;

    public ChequeDialogClickListener(DialogAddReceivedChequeFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                try {
                    Bundle b = new Bundle();
                    // The bank screen receives the key under "request_key".
                    b.putString("request_key", this.fragment.getBankResultKey());
                    NavHostFragment.findNavController(this.fragment).navigate(R.id.action_dialogAddReceivedChequeFragment_to_bankFragment, b, null);
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
            default: {
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                // Any type other than 0 is treated as close.
                NavHostFragment.findNavController(this.fragment).navigateUp();
                return;
            }
        }
    }
}
