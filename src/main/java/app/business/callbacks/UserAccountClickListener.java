/*
 * Handles four clicks on the user account screen, with action chosen at construction: 0 goes back,
 * 1 asks for logout confirmation, 2 opens the edit info screen with the current name and phone,
 * and any other value opens the change password screen.
 */
package app.business.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;

import app.ui.click.ConfirmationDialog;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.business.fragment.UserAccountFragment;

public final class UserAccountClickListener implements View.OnClickListener {
    public final int action;
    public final UserAccountFragment fragment;

    public UserAccountClickListener(UserAccountFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                UserAccountFragment this$0 = fragment;
                ComponentActivity activity = this$0.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
            break;
            case 1: {
                UserAccountFragment this$0 = fragment;
                // This branch only shows the dialog under the tag "CustomDialog"; nothing in this
                // method logs the user out.
                String negativeBtn = this$0.getString(R.string.cancel);
                // The title is left empty; the positive result is handled by
                // UserAccountLogoutListener, which receives the fragment.
                new ConfirmationDialog(
                        "",
                        "\u0622\u06cc\u0627 \u0628\u0627 \u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062e\u0648\u062f \u0645\u0648\u0627\u0641\u0642\u06cc\u062f\u061f",
                        "خروج",
                        negativeBtn,
                        2,
                        true,
                        new UserAccountLogoutListener(this$0)
                ).show(this$0.getParentFragmentManager(), "CustomDialog");
            }
            break;
            case 2: {
                UserAccountFragment this$0 = fragment;
                // Navigation exceptions, for example when the current destination lacks the
                // action, are ignored here and in the default branch.
                try {
                    Bundle bundle = new Bundle();
                    // The edit screen receives userName under "f_name" and userPhone under
                    // "l_name", so it must read those keys to get these values.
                    bundle.putString("f_name", this$0.userName);
                    bundle.putString("l_name", this$0.userPhone);
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_userAccountFragment_to_editInfoFragment, bundle, null);
                } catch (Exception e) {
                }
            }
            break;
            default: {
                UserAccountFragment this$0 = fragment;
                try {
                    NavHostFragment.findNavController(this$0).navigate(R.id.action_userAccountFragment_to_changePasswordFragment, null, null);
                } catch (Exception e) {
                }
            }
            break;
        }
    }
}
