/*
 * Handles clicks for several buttons on the accounts balance screen, and the option index fixed at
 * construction picks the action. Option 0 asks the hosting activity to go back. Option 2 runs only
 * when the fragment's isNext is false: it collects the view model's sum for account 51 off the
 * main thread and hands each amount to a launcher. Every other option builds a Bundle of flags
 * plus the fragment's current isNext, navigates through the fragment's NavController to another
 * destination, and ignores any exception that navigation throws.
 */
package app.balance.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.balance.fragment.AccountsBalanceFragment;

import androidx.navigation.fragment.NavHostFragment;

import kotlinx.coroutines.flow.FlowKt;

import app.balance.AccountBalanceViewModel;

import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.LifecycleKt;


/**
 * There is one instance per button, and isNext is read from the fragment when the click happens,
 * so a listener built early still passes the fragment's current mode.
 */
public final class AccountsBalanceClickListener implements View.OnClickListener {
    // Index of the button this listener was created for.
    public final int option;

    /**
     * The fragment whose activity, NavController, view model and lifecycle every action uses.
     */
    public final AccountsBalanceFragment fragment;

    public AccountsBalanceClickListener(AccountsBalanceFragment accountsBalanceFragment, int i) {
        this.option = i;
        this.fragment = accountsBalanceFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.option;
        AccountsBalanceFragment this$0 = this.fragment;
        // Indexes 0 to 5 have their own cases, and any other value, including a negative one,
        // opens the operation balance screen with the assets flag.
        switch (i) {
            case 0:
                int i2 = AccountsBalanceFragment.selectedItemId;
                // Fails fast with an exception if the captured fragment reference is null.
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                ComponentActivity activity = this$0.getActivity();
                // getActivity returns null when the fragment is not attached, and then the click
                // does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            case 1:
                int i3 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Any exception from building the bundle or navigating is caught, such as an
                // action unknown to the current destination, and the click then silently does
                // nothing.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("balance", true);
                    bundle.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_paymentChequeFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 2:
                int i4 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // With isNext true this button does nothing.
                if (!this$0.isNext) {
                    AccountBalanceViewModel viewModel = this$0.getViewModel();
                    viewModel.getClass();
                    // flowOn moves the sumAccount(51) work to the IO dispatcher, and onEach passes
                    // each amount with its continuation to launchSetupListener14. launchIn starts
                    // collection in the lifecycle's coroutine scope, so it is cancelled with that
                    // lifecycle. Each click starts another collection, and the returned Job is not
                    // kept.
                    FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(viewModel.sumAccount(51), Dispatchers.getIO()), (amount, continuation) -> SetupListener14LauncherKt.launchSetupListener14(this$0, amount, continuation)), LifecycleKt.getCoroutineScope(this$0.getLifecycle()));
                    return;
                }
                return;
            case 3:
                int i5 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle2 = new Bundle();
                    // The source screen is told to show the cash type, and the same balance and
                    // is_next flags go with it.
                    bundle2.putString("type", "cash");
                    bundle2.putBoolean("balance", true);
                    bundle2.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_sourceFragment, bundle2, null);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 4:
                int i6 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle3 = new Bundle();
                    bundle3.putBoolean("balance", true);
                    bundle3.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_productFragment, bundle3, null);
                    return;
                } catch (Exception unused3) {
                    return;
                }
            case 5:
                int i7 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle4 = new Bundle();
                    // This destination gets balance_received rather than the balance key that
                    // cases 1, 3 and 4 use.
                    bundle4.putBoolean("balance_received", true);
                    bundle4.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_receivedChequeFragment, bundle4, null);
                    return;
                } catch (Exception unused4) {
                    return;
                }
            default:
                int i8 = AccountsBalanceFragment.selectedItemId;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                try {
                    Bundle bundle5 = new Bundle();
                    // The operation balance screen is opened in assets mode here, with no balance
                    // flag.
                    bundle5.putBoolean("assets", true);
                    bundle5.putBoolean("is_next", this$0.isNext);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_accountsBalanceFragment_to_operationBalanceFragment, bundle5, null);
                    return;
                } catch (Exception unused5) {
                    return;
                }
        }
    }
}
