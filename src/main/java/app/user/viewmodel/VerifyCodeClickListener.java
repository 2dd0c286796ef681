package app.user.viewmodel;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.ui.user.VerifyCodeFragment;
import com.garvatia.aino.ui.user.VerifyCodeFragment.SendCodeResultHandler;

import ie.b0_2;

import rf.j0_2;
import rf.t0_2;

import uf.l_2;

/**
 * Action 0 goes back; any other action asks for the verification code to be sent again.
 */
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
                // While canResend is false the tap does nothing, so taps made before resending is
                // allowed send no requests.
                if (fragment.canResend) {
                    UserViewModel viewModel = (UserViewModel) fragment.viewModel.getValue();
                    ResendCodeCoroutine coroutine = new ResendCodeCoroutine(viewModel, null);
                    // Run the request on the IO dispatcher and collect results in the view lifecycle scope
                    uf.b_2 flow = b0_2.j(new l_2<>(coroutine), t0_2.c);
                    SendCodeResultHandler handler = new SendCodeResultHandler(fragment, null);
                    b0_2.u(new uf.i_2(flow, handler), j0_2.w(fragment.p()));
                    break;
                }
                break;
            }
            // This is the last case, so no break is needed after going back.
            case 0: {
                ComponentActivity activity = fragment.f();
                if (activity == null) break;
                activity.onBackPressed();
            }
        }
    }
}
