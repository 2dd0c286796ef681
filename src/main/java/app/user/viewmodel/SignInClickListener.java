package app.user.viewmodel;

import android.os.Build;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.ui.user.SignInFragment;
import com.garvatia.aino.ui.user.SignInFragment.SignInVerifyHandler;

import ie.b0_2;

import rf.j0_2;
import rf.t0_2;

import uf.l_2;

/**
 * Action 0 goes back; any other action sends a password reset request for the phone entered on the
 * screen.
 */
public final class SignInClickListener implements View.OnClickListener {

    public final int action;
    public final SignInFragment fragment;

    public SignInClickListener(SignInFragment signInFragment, int action) {
        this.action = action;
        this.fragment = signInFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SignInFragment fragment = this.fragment;
        switch (action) {
            default: {
                UserViewModel viewModel = (UserViewModel) fragment.viewModel.getValue();
                // Country code and phone are read at click time, so the request uses whatever the
                // fragment holds at that moment.
                String countryCode = fragment.countryCode;
                String phone = fragment.phone;
                // Brand and model joined by a space, e.g. brand "acme" and model "X1" give "acme
                // X1".
                String deviceName = Build.BRAND + " " + Build.MODEL;
                UserResetPasswordCoroutine coroutine = new UserResetPasswordCoroutine(viewModel, countryCode, phone, deviceName, null);
                // Run the request on the IO dispatcher and collect results in the view lifecycle scope
                uf.b_2 flow = b0_2.j(new l_2<>(coroutine), t0_2.c);
                SignInVerifyHandler handler = new SignInVerifyHandler(fragment, null);
                b0_2.u(new uf.i_2(flow, handler), j0_2.w(fragment.p()));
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
