/*
 * Turns a click into navigation from the account chooser to the account form, according to the
 * action value given at construction. Action 16 is the only one that navigates; any other value
 * returns with no effect. The listener holds only that value and the target fragment, and reads
 * resultKey from the fragment at each click.
 */
package s3;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.choose.account.AccountChooseFragment;

/**
 * The account chooser's add button (kind 16, moved from app/click/ActionClickListener): the account
 * form, which reports back under the chooser's result key, so the chooser reloads.
 */
public final class AccountChooseClickListener implements View.OnClickListener {
    public final int action;
    public final AccountChooseFragment target;

    public AccountChooseClickListener(int action, AccountChooseFragment target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 16:
                {
                    AccountChooseFragment fragment = (AccountChooseFragment) target;
                    // Any failure while navigating, for example from a controller that is no
                    // longer on this destination, is swallowed, so repeated taps do not crash.
                    try {
                        Bundle bundle = new Bundle();
                        // Passes the result key on, so the account screen it opens can report back
                        // to the same caller.
                        bundle.putString("request_key", fragment.resultKey);
                        // The action starts at accountChooseFragment, so it succeeds only while
                        // that is the controller's current destination.
                        NavHostFragment.findNavController(fragment)
                                .navigate(R.id.action_accountChooseFragment_to_operationAccountFragment, bundle, null);
                    } catch (Exception ignored) {}
                    return;
                }
        }
    }
}
