/*
 * Handles the clicks of the main settings screen. Kind 0 goes back through the activity. Kinds 1
 * to 3, and any other value, each move to one settings destination, and each navigation is wrapped
 * so a thrown exception leaves the screen unchanged.
 */
package app.businessinfo;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.setting.fragment.SettingFragment;

import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

public final class SettingNavigationListener implements View.OnClickListener {
    /**
     * 0 means back, 1 business information, 2 sub users, 3 invoice settings, and anything else
     * print settings.
     */
    public final int kind;
    public final SettingFragment obj;

    public SettingNavigationListener(SettingFragment view, int kind) {
        this.kind = kind;
        this.obj = view;
    }

    @Override
    public final void onClick(View view) {
        SettingFragment fragment = this.obj;
        switch (this.kind) {
            case 0: {
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                return;
            }
            case 1: {
                // navigation failures are ignored
                try {
                    // Unlike the other cases, this one uses the controller of the activity's
                    // nav_host_business host and an action that starts at the tabs fragment, not
                    // this fragment's own controller.
                    androidx.fragment.app.FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        Navigation.findNavController(activity, R.id.nav_host_business)
                                .navigate(R.id.action_tabsFragment_to_businessInformationFragment, null, null);
                    }
                } catch (Exception e) {}
                return;
            }
            case 2: {
                try {
                    // NavController.navigate throws IllegalArgumentException when the action is
                    // not valid from the current destination, for instance on a quick second tap.
                    // The empty catch absorbs that.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_subUserFragment, null, null);
                } catch (Exception e) {}
                return;
            }
            case 3: {
                try {
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_invoiceSettingFragment, null, null);
                } catch (Exception e) {}
                return;
            }
            // Any kind not in 0 to 3 lands here, including negative values.
            default: {
                try {
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_printSettingFragment, null, null);
                } catch (Exception e) {}
                return;
            }
        }
    }
}
