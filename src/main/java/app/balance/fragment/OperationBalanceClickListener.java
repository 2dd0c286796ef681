/*
 * Handles the operation balance screen's buttons. Option 0 makes the hosting activity go back. Any
 * other option clears the fragment's selected item and opens the add-account dialog with the
 * fragment's request key and a type taken from the view model's assets or debts flag.
 */
package app.balance.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.balance.fragment.OperationBalanceFragment;

import androidx.navigation.fragment.NavHostFragment;

public final class OperationBalanceClickListener implements View.OnClickListener {
    // Index of the button this listener was created for.
    public final int option;

    public final OperationBalanceFragment fragment;

    public OperationBalanceClickListener(OperationBalanceFragment operationBalanceFragment, int i) {
        this.option = i;
        this.fragment = operationBalanceFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        OperationBalanceFragment this$0 = this.fragment;
        switch (i) {
            case 0:
                int i2 = OperationBalanceFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ComponentActivity activity = this$0.getActivity();
                // Without an attached activity the back click does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                int i3 = OperationBalanceFragment.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    // Cleared to 0 before the dialog opens, and it stays cleared even if
                    // navigation then fails.
                    this$0.selectedItemId = 0L;
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", this$0.assetsRequestKey);
                    // Assets wins if both flags are true, and if neither is set the bundle has no
                    // type key at all.
                    if (this$0.getViewModel().getAssets()) {
                        bundle.putString("type", "assets");
                    } else if (this$0.getViewModel().getDebts()) {
                        bundle.putString("type", "debts");
                    }
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_operationBalanceFragment_to_dialogAddAccountBalanceFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
