/*
 * Handles clicks for a second set of accounts balance buttons, and the option index given at
 * construction picks the action. Options 0 and 5 open the contact screen with opposite
 * balanceCredit and balanceDebit flags, and options 3 and 4 open the source screen with type bank
 * or wallet. Option 1 opens the operation balance screen for debts, and the default opens the
 * received cheque screen; each of these carries the fragment's isNext and swallows navigation
 * exceptions. Option 2 runs only when isNext is false: it collects the view model's sum for
 * account 54 on the IO dispatcher and forwards each amount to a launcher in the lifecycle scope.
 */
package app.balance.fragment;

import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment;

import androidx.navigation.fragment.NavHostFragment;

import kotlinx.coroutines.flow.FlowKt;

import app.balance.AccountBalanceViewModel;

import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleKt;


/**
 * Unlike the listener above, no option here calls onBackPressed, and isNext is read from the
 * fragment at click time.
 */
public final class AccountsBalanceNavListener implements View.OnClickListener {
    // Index of the button this listener was created for.
    public final int option;

    public final AccountsBalanceFragment fragment;

    public AccountsBalanceNavListener(AccountsBalanceFragment accountsBalanceFragment, int i) {
        this.option = i;
        this.fragment = accountsBalanceFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        AccountsBalanceFragment this$0 = this.fragment;
        // Any index outside 0 to 5 goes to the received cheque screen.
        switch (i) {
            case 0:
                int i2 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    // Both flags are set explicitly so exactly one is true: credit here, and debit
                    // in case 5.
                    bundle.putBoolean("balanceDebit", false);
                    bundle.putBoolean("balanceCredit", true);
                    bundle.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_contactFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                int i3 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("debts", true);
                    bundle2.putBoolean("is_next", this$0.isNext);
                    // The same operation balance destination as the assets button, but with the
                    // debts flag instead.
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_operationBalanceFragment, bundle2, null);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 2:
                int i4 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // The sum is requested only while isNext is false; otherwise the click has no
                // effect.
                if (!this$0.isNext) {
                    AccountBalanceViewModel viewModel = this$0.getViewModel();
                    viewModel.getClass();
                    // This is the same pipeline as the other balance listener, but for account 54
                    // and launchSetupListener15. The work runs on the IO dispatcher, each amount
                    // is handled as it arrives, and collection ends when the fragment lifecycle's
                    // scope is cancelled. Repeated clicks each start a new collection.
                    FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(viewModel.sumAccount(54), Dispatchers.getIO()), (amount, continuation) -> SetupListener15LauncherKt.launchSetupListener15(this$0, amount, continuation)), LifecycleKt.getCoroutineScope(this$0.getLifecycle()));
                    return;
                }
                return;
            case 3:
                int i5 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle3 = new Bundle();
                    // Cases 3 and 4 differ only in the type string sent to the same source
                    // destination, bank here and wallet below.
                    bundle3.putString("type", "bank");
                    bundle3.putBoolean("balance", true);
                    bundle3.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_sourceFragment, bundle3, null);
                    return;
                } catch (Exception unused3) {
                    return;
                }
            case 4:
                int i6 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("type", "wallet");
                    bundle4.putBoolean("balance", true);
                    bundle4.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_sourceFragment, bundle4, null);
                    return;
                } catch (Exception unused4) {
                    return;
                }
            case 5:
                int i7 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle5 = new Bundle();
                    bundle5.putBoolean("balanceDebit", true);
                    bundle5.putBoolean("balanceCredit", false);
                    bundle5.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_contactFragment, bundle5, null);
                    return;
                } catch (Exception unused5) {
                    return;
                }
            default:
                int i8 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle6 = new Bundle();
                    // The received cheque screen is opened with balance_receiving, which is a
                    // different key from the balance_received used by the other listener.
                    bundle6.putBoolean("balance_receiving", true);
                    bundle6.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_receivedChequeFragment, bundle6, null);
                    return;
                } catch (Exception unused6) {
                    return;
                }
        }
    }
}
