/*
 * Handles clicks on contact screen navigation controls. Kind 0 hands off to the hosting activity's
 * back handling, and any other kind navigates to the operation contact screen, passing the
 * fragment's filter result key.
 */
package app.contact2;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.contact.fragment.ContactFragment;

// 0: back
// other: open the operation contact screen
public final class ContactNavListener implements View.OnClickListener {
    public final int kind;
    public final ContactFragment fragment;

    public ContactNavListener(ContactFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // A fragment not attached to an activity yields null, and the click then does
                // nothing.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            default:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.getFilterResultKey());
                    // Navigation errors, such as the action not being reachable from the current
                    // destination, are swallowed, leaving the screen unchanged.
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_contactFragment_to_operationContactFragment, bundle, null);
                } catch (Exception e) {
                    // navigation failures are ignored
                }
        }
    }
}
