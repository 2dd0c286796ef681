package close.financial.tasks;

import android.text.Editable;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui.binding.PaymentFilterBinding;

import com.garvatia.aino.ui.financial.close.CloseFinancialYearFragment;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import androidx.lifecycle.LifecycleOwnerKt;
import com.google.android.material.textfield.TextInputEditText;
import kotlin.collections.ArraysKt;

/**
 * Click listener for the "Close Financial Year" screen.
 *
 * **Behavior**:
 * - Action 0 navigates back to the previous screen.
 * - Any other action clears and hides the account field, then collects the account id for 94.
 */
public final class CloseYearBackClickListener implements View.OnClickListener {
    /**
     * Selects which click action is performed.
     */
    public final int action;

    /**
     * The fragment whose UI and state are updated.
     */
    public final CloseFinancialYearFragment fragment;

    /**
     * Constructor to assign the fragment and the action to the listener.
     *
     * @param fragment The CloseFinancialYearFragment instance.
     * @param action   The click action to perform.
     */
    public CloseYearBackClickListener(CloseFinancialYearFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The action is fixed at construction, so one listener class serves several buttons; 0
        // goes back and every other value takes the default branch.
        switch (this.action) {
            case 0: {
                ComponentActivity activity = this.fragment.getActivity();
                // The fragment may already be detached from its activity, in which case the click
                // does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            default: {
                PaymentFilterBinding paymentFilterBinding = this.fragment.binding;
                TextInputEditText accountEditField;
                Editable text;
                // Each link in the binding chain may be null once the view is torn down, so the
                // clear is skipped silently rather than throwing.
                if (paymentFilterBinding != null && (accountEditField = paymentFilterBinding.fieldOne) != null
                        && (text = accountEditField.getText()) != null) {
                    text.clear();
                }

                // The binding is read again instead of reusing the earlier local, so each step
                // stands alone against a null binding.
                PaymentFilterBinding paymentFilterBinding1 = this.fragment.binding;
                View accountLayout = paymentFilterBinding1 != null ? paymentFilterBinding1.inputOne : null;
                if (accountLayout != null) {
                    accountLayout.setVisibility(View.GONE);
                }

                // The flow is collected in the scope of the fragment's lifecycle owner, so
                // collection ends with that lifecycle.
                Flow<Long> accountIdFlow = this.fragment.getViewModel().getAccountId(94);
                SetSelectedAccountIdContinuation onAccountId = new SetSelectedAccountIdContinuation(this.fragment);
                FlowKt.launchIn(FlowKt.onEach(accountIdFlow, onAccountId), LifecycleOwnerKt.getLifecycleScope(this.fragment.getViewLifecycleOwner()));
                return;
            }
        }
    }
}
