/*
 * Handles the transfer view's edit click when kind is 3. It puts the viewed fragment's transferId
 * into a Bundle as edit_id and navigates to the transfer form. navFromActivity picks which
 * NavController and which action id are used. Any other kind is ignored.
 */
package app.transfer;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.transfer.TransferViewFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The transfer view's edit button (kind 3, moved from app/subscribe/payment/ActionClickListener): the
 * transfer form with the transfer's id as edit_id.
 */
public final class TransferEditClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TransferEditClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Opens transfer editing with edit_id; the action used depends on navFromActivity,
            // because the two entry points navigate through different graphs (this fragment's own
            // controller versus nav_host_business).
            case 3:
                // The target must be a TransferViewFragment; any other object throws
                // ClassCastException here, outside the try.
                Intrinsics.checkNotNullParameter((TransferViewFragment) this.target, "this$0");
                try {
                    FragmentActivity fragmentActivity = ((TransferViewFragment) this.target).getActivity();
                    // The activity is checked before either branch, so a detached fragment never
                    // navigates, even on the path that uses the fragment's own controller.
                    if (fragmentActivity == null) return;
                    TransferViewFragment transferViewFragment = (TransferViewFragment) this.target;
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("edit_id", transferViewFragment.transferId);
                    if (transferViewFragment.navFromActivity) {
                        NavHostFragment.findNavController(transferViewFragment).navigate(R.id.action_transferViewFragment_to_operationTransferFragment, bundle2, null);
                        return;
                    }
                    Navigation.findNavController(fragmentActivity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationTransferFragment, bundle2, null);
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}
