/*
 * Dispatches clicks on the transfer form by a fixed actionId given at construction, so one class
 * serves several buttons. Each branch works directly on the fragment's public state. Ids 1 to 3
 * set originSourceId or destinationSourceId back to 0 and rewrite the matching field group in the
 * binding. Id 0 hands off to the activity's back handling, and any other id calls
 * submitTransfer(true). Every step re-reads fragment.binding and skips itself when the binding or
 * the view is null, so a click that arrives after the view is torn down changes nothing on screen
 * but still resets the id.
 */
package app.transfer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.databinding.FragmentOperationTransferBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.transfer.OperationTransferFragment;
import com.google.android.material.textfield.TextInputLayout;

import androidx.core.content.ContextCompat;
import android.widget.EditText;

/** Click handler of the transfer form; actionId selects the action that runs. */
public final class OperationTransferClickListener implements View.OnClickListener {
    /**
     * Fixed for the listener's life. 0 goes back, 1 and 2 relabel the origin with the bank or
     * wallet string, and 3 relabels the destination with the cash string. Any other value,
     * negatives included, reaches the default branch and submits.
     */
    public final int actionId;
    /**
     * Read and written on every click; the listener reaches its binding and source-id fields
     * directly instead of going through methods.
     */
    public final OperationTransferFragment fragment;

    /**
     * No check is made on actionId; values outside 0 to 3 are accepted and handled by the default
     * branch.
     */
    public OperationTransferClickListener(OperationTransferFragment operationTransferFragment, int actionId) {
        this.actionId = actionId;
        this.fragment = operationTransferFragment;
    }

    /**
     * The reset branches all follow the same order: zero the id, set the group's visibility, clear
     * the main input, set the hint and start icon, clear the two further inputs, and switch the
     * error off last. A stale error from an earlier submit then disappears together with the old
     * value.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Drawable drawable;
        int i = this.actionId;
        OperationTransferFragment operationTransferFragment = this.fragment;
        // Shared by the reset branches; it stays null unless a branch finds the layout whose error
        // it turns off.
        TextInputLayout errorLayout = null;
        switch (i) {
            case 0: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // With no attached activity the click is simply ignored.
                ComponentActivity activity = operationTransferFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            }
            case 1: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Zero marks "no origin chosen". The submit listener's validation rejects an
                // origin id of 0, so after switching the type the user must pick an origin again.
                operationTransferFragment.originSourceId = 0L;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                View group = binding != null ? binding.originGroup : null;
                if (group != null) {
                    // 0 is View.VISIBLE: the bank type shows the origin group, while the wallet
                    // branch below hides it with GONE.
                    group.setVisibility(0);
                }
                binding = operationTransferFragment.binding;
                EditText input = binding != null ? binding.originInput : null;
                if (input != null) {
                    // Clearing the shown origin keeps the input in step with the id that was just
                    // reset. The null check guards the Editable before clear().
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                TextInputLayout hintLayout = binding != null ? binding.originLayout : null;
                if (hintLayout != null) {
                    // The hint and icon come from resources, so the label follows the app's
                    // current string resources.
                    hintLayout.setHint(operationTransferFragment.getString(R.string.bank));
                }
                binding = operationTransferFragment.binding;
                TextInputLayout iconLayout = binding != null ? binding.originLayout : null;
                if (iconLayout != null) {
                    // If the fragment has no context, the icon is set to null instead of being
                    // skipped, so the previous icon is still removed.
                    Context context = operationTransferFragment.getContext();
                    if (context != null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_txt_bank_20dp);
                    } else {
                        drawable = null;
                    }
                    iconLayout.setStartIconDrawable(drawable);
                }
                binding = operationTransferFragment.binding;
                EditText extraInput = binding != null ? binding.originExtraInput : null;
                if (extraInput != null) {
                    Editable text = extraInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                EditText secondInput = binding != null ? binding.originSecondInput : null;
                if (secondInput != null) {
                    Editable text = secondInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                if (binding != null) {
                    errorLayout = binding.originLayout;
                }
                if (errorLayout != null) {
                    // Removes any origin error that a failed submit left on this layout.
                    errorLayout.setErrorEnabled(false);
                    return;
                }
                return;
            }
            case 2: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                operationTransferFragment.originSourceId = 0L;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                View group = binding != null ? binding.originGroup : null;
                if (group != null) {
                    // 8 is View.GONE: the wallet type hides the origin group, and its inputs are
                    // cleared even though they are not visible.
                    group.setVisibility(8);
                }
                binding = operationTransferFragment.binding;
                EditText input = binding != null ? binding.originInput : null;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                TextInputLayout hintLayout = binding != null ? binding.originLayout : null;
                if (hintLayout != null) {
                    // Same steps as the bank branch; only the visibility, hint string and icon
                    // differ.
                    hintLayout.setHint(operationTransferFragment.getString(R.string.wallet));
                }
                binding = operationTransferFragment.binding;
                TextInputLayout iconLayout = binding != null ? binding.originLayout : null;
                if (iconLayout != null) {
                    Context context = operationTransferFragment.getContext();
                    if (context != null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_txt_wallet_20dp);
                    } else {
                        drawable = null;
                    }
                    iconLayout.setStartIconDrawable(drawable);
                }
                binding = operationTransferFragment.binding;
                EditText extraInput = binding != null ? binding.originExtraInput : null;
                if (extraInput != null) {
                    Editable text = extraInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                EditText secondInput = binding != null ? binding.originSecondInput : null;
                if (secondInput != null) {
                    Editable text = secondInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                if (binding != null) {
                    errorLayout = binding.originLayout;
                }
                if (errorLayout != null) {
                    errorLayout.setErrorEnabled(false);
                    return;
                }
                return;
            }
            case 3: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Only the destination side changes here; the origin id and fields keep their
                // values.
                operationTransferFragment.destinationSourceId = 0L;
                FragmentOperationTransferBinding binding = operationTransferFragment.binding;
                View group = binding != null ? binding.destinationGroup : null;
                if (group != null) {
                    // GONE, as in the wallet origin branch.
                    group.setVisibility(8);
                }
                binding = operationTransferFragment.binding;
                EditText input = binding != null ? binding.destinationInput : null;
                if (input != null) {
                    Editable text = input.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                TextInputLayout hintLayout = binding != null ? binding.destinationLayout : null;
                if (hintLayout != null) {
                    hintLayout.setHint(operationTransferFragment.getString(R.string.cash));
                }
                binding = operationTransferFragment.binding;
                TextInputLayout iconLayout = binding != null ? binding.destinationLayout : null;
                if (iconLayout != null) {
                    Context context = operationTransferFragment.getContext();
                    if (context != null) {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_txt_cash_20dp);
                    } else {
                        drawable = null;
                    }
                    iconLayout.setStartIconDrawable(drawable);
                }
                binding = operationTransferFragment.binding;
                EditText extraInput = binding != null ? binding.destinationExtraInput : null;
                if (extraInput != null) {
                    Editable text = extraInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                EditText secondInput = binding != null ? binding.destinationSecondInput : null;
                if (secondInput != null) {
                    Editable text = secondInput.getText();
                    if (text != null) {
                        text.clear();
                    }
                }
                binding = operationTransferFragment.binding;
                if (binding != null) {
                    errorLayout = binding.destinationLayout;
                }
                if (errorLayout != null) {
                    errorLayout.setErrorEnabled(false);
                    return;
                }
                return;
            }
            default: {
                int requestCode = OperationTransferFragment.REQUEST_CODE;
                // Every id outside 0 to 3 lands here. The submit listener calls the same method
                // with false instead of true.
                operationTransferFragment.submitTransfer(true);
                return;
            }
        }
    }
}
