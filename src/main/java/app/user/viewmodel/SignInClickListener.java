/*
 * Handles two clicks on the sign-in screen. Action 0 goes back, and any other code starts a
 * password reset request for the fragment's country code and phone. The view model returns the
 * request as a flow, and each value it emits is passed to SignInVerifyHandler.
 */
package app.user.viewmodel;

import android.os.Build;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.ui.user.SignInFragment;
import com.garvatia.aino.ui.user.SignInFragment.SignInVerifyHandler;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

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
                // The view model is obtained from the fragment's viewModel holder on each click.
                UserViewModel viewModel = (UserViewModel) fragment.viewModel.getValue();
                String countryCode = fragment.countryCode;
                String phone = fragment.phone;
                // The device name is the brand and model joined by one space, for example "Brand
                // Model".
                String deviceName = Build.BRAND + " " + Build.MODEL;
                // Run the request on the IO dispatcher and collect results in the view lifecycle scope
                Flow flow = FlowKt.flowOn(viewModel.userResetPassword(countryCode, phone, deviceName), Dispatchers.getIO());
                SignInVerifyHandler handler = new SignInVerifyHandler(fragment, null);
                // Each click launches a new collection, so repeated taps start repeated requests.
                FlowKt.launchIn(FlowKt.onEach(flow, handler), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                break;
            }
            case 0: {
                ComponentActivity activity = fragment.getActivity();
                // With no activity attached the click does nothing.
                if (activity == null) break;
                activity.onBackPressed();
            }
        }
    }
}
