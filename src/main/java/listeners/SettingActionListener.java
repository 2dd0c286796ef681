/*
 * Routes the settings rows to their destinations by kind. The backups row goes through the
 * activity's nav_host_user graph; every other row goes through the fragment's own controller. The
 * security row reads the saved passcode from the fragment's prefs and, when one is set, sends the
 * user to the chooser in match-checking mode instead of straight to the lock settings. All
 * navigation runs inside one try, so a failed navigate leaves the screen as it was.
 */
package listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.setting.fragment.SettingFragment;

/**
 * The settings rows that SettingNavigationListener doesn't open: kind 0 about, 1 the security
 * lock (asking for the passcode first when one is set), 2 the financial settings, any other kind
 * the business's backups.
 */
public final class SettingActionListener implements View.OnClickListener {
    public final SettingFragment fragment;
    public final int kind;

    public SettingActionListener(SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        try {
            switch (kind) {
                case 0:
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_aboutFragment, null, null);
                    return;
                case 1: {
                    // A missing passcode key falls back to the empty default, so an unset passcode
                    // and an empty one both go straight to the lock settings.
                    if (fragment.getPrefs().getString("passcode", "").isEmpty()) {
                        NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_securityLockSettingFragment, null, null);
                        return;
                    }
                    // The chooser checks the passcode and answers under requestKey; SettingFragment
                    // opens the lock settings only on a match.
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.getRequestKey());
                    bundle.putBoolean("check_match", true);
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_securityLockChooseFragment, bundle, null);
                    return;
                }
                case 2:
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_settingFragment_to_financialSettingFragment, null, null);
                    return;
                default: {
                    // Backups are opened through the activity's nav_host_user host rather than
                    // this fragment's controller, with the current company id as business_id. A
                    // detached fragment, whose activity is null, does nothing.
                    FragmentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("business_id", fragment.getSyncManager().currentCompanyId());
                        Navigation.findNavController(activity, R.id.nav_host_user).navigate(R.id.backupFragment, bundle);
                    }
                }
            }
        } catch (Exception e) {
            // a second fast tap finds the destination already changed
        }
    }
}
