/*
 * Handles two clicks on the code verification screen. Action 0 goes back, and any other code asks
 * the view model to resend the code. Results of the resend flow go to SendCodeResultHandler as
 * they arrive.
 */
package app.user.viewmodel;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.ui.user.VerifyCodeFragment;
import com.garvatia.aino.ui.user.VerifyCodeFragment.SendCodeResultHandler;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class VerifyCodeClickListener implements View.OnClickListener {

    public final int action;
    public final VerifyCodeFragment fragment;

    public VerifyCodeClickListener(VerifyCodeFragment verifyCodeFragment, int action) {
        this.action = action;
        this.fragment = verifyCodeFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        VerifyCodeFragment fragment = this.fragment;
        switch (action) {
            default: {
                // While canResend is false the click does nothing. This listener never sets that
                // flag, so the fragment decides when resending is allowed.
                if (fragment.canResend) {
                    UserViewModel viewModel = (UserViewModel) fragment.viewModel.getValue();
                    // Run the request on the IO dispatcher and collect results in the view lifecycle scope
                    Flow flow = FlowKt.flowOn(viewModel.resendCode(), Dispatchers.getIO());
                    SendCodeResultHandler handler = new SendCodeResultHandler(fragment, null);
                    // A new collection starts on every allowed click and is tied to the current
                    // view's lifecycle.
                    FlowKt.launchIn(FlowKt.onEach(flow, handler), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    break;
                }
                break;
            }
            case 0: {
                ComponentActivity activity = fragment.getActivity();
                // Back is pressed only when an activity is attached.
                if (activity == null) break;
                activity.onBackPressed();
            }
        }
    }
}
