/*
 * Handles clicks for several unrelated screens with one listener, choosing the action by the
 * integer kind given at construction. Kinds 0 and 1 press back on the fragment's activity, kind 2
 * opens the transaction filter dialog, kind 8 forwards to UserActionClickListener, kind 9 closes
 * the date picker, kind 10 restarts a load-more footer, and any other kind reloads the target.
 * Both fields are final, so a listener always performs the same action on the same object. The
 * target is cast without a check in each branch, so it must match the kind.
 */
package app.subscribe.payment;

import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.s_2;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.subscribe.fragment.SubscribeFragment;
import com.garvatia.aino.ui.subuser.fragment.OperationUserFragment;
import com.garvatia.aino.ui.tabs.TransactionTabFragment;
import com.garvatia.aino.ui.transfer.TransferViewFragment;
import com.garvatia.aino.ui.transfer.list.TransferFragment;
import com.google.android.material.textfield.TextInputLayout;


import app.datepicker.DatePickerDialogFragment;

import f1.j0_2;


import kotlin.jvm.internal.Intrinsics;

import reload.Reloadable;



import uf.b_2;


import app.ui.DateTimeJsonAdapter;
import app.user.viewmodel.UserActionClickListener;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; kinds 3 to 7 and anything above 10 fall to the default reload
     * branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; a runtime type that does not fit the kind throws
     * ClassCastException at click time, not at construction.
     */
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        TextInputLayout textInputLayout = null;
        switch (this.kind) {
            case 0:
                int i = SubscribeFragment.INITIAL_TAB_INDEX;
                // Kotlin's check throws a NullPointerException naming this$0 when target is null,
                // before the cast result is used.
                Intrinsics.checkNotNullParameter((SubscribeFragment) this.target, "this$0");
                ComponentActivity activity = ((SubscribeFragment) this.target).f();
                // With no activity attached the click does nothing.
                if (activity == null) return;
                activity.onBackPressed();
                return;
            case 1:
                int i2 = OperationUserFragment.DEFAULT_POSITION;
                // Same back handling as kind 0, for the sub-user operation screen.
                Intrinsics.checkNotNullParameter((OperationUserFragment) this.target, "this$0");
                ComponentActivity activity2 = ((OperationUserFragment) this.target).f();
                if (activity2 == null) return;
                activity2.onBackPressed();
                return;
            // Opens the filter dialog, passing the result key and the current filters serialized
            // as JSON with DateTimeJsonAdapter registered; any failure, including navigation
            // from a stale destination, is swallowed so a double tap cannot crash.
            case 2:
                int i3 = TransactionTabFragment.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter((TransactionTabFragment) this.target, "this$0");
                try {
                    Bundle bundle = new Bundle();
                    TransactionTabFragment transactionTabFragment = (TransactionTabFragment) this.target;
                    bundle.putString("request_key", transactionTabFragment.listResultKey);
                    i9.j_2 gsonBuilderFactory = new i9.j_2();
                    gsonBuilderFactory.b(new DateTimeJsonAdapter());
                    bundle.putString("list", gsonBuilderFactory.a().g(transactionTabFragment.filterModels));
                    ec.a_2.o(transactionTabFragment).l(R.id.action_transactionTabFragment_to_dialogFilterFragment, bundle, null);
                    return;
                } catch (Exception unused) {
                    return;
                }
            // Kind 8, the sign-up screen's back, goes back through the account screens' listener.
            case 8:
                // A new UserActionClickListener with kind 8 and the same target is built on every
                // click and given the same view, so the target must suit that listener's kind 8.
                new UserActionClickListener(8, this.target).onClick(view);
                return;
            // Same as case 2, except the filters come from the view model.
            // Closes the date picker dialog.
            case 9:
                int i12 = DatePickerDialogFragment.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter((DatePickerDialogFragment) this.target, "this$0");
                ((DatePickerDialogFragment) this.target).Z(false, false);
                return;
            case 10:
                s7.b_2 loadMoreController = (s7.b_2) this.target;
                Intrinsics.checkNotNullParameter(loadMoreController, "this$0");
                // The state is read once before the click changes it; both branches test this copy
                // rather than the field they overwrite.
                r7.a_2 loadState = loadMoreController.b;
                r7.a_2 loading = r7.a_2.Loading;
                m7.h_2 adapter = loadMoreController.a;
                // A click on the footer retries loading more after a failure or a completed page
                if (loadState == r7.a_2.Fail) {
                    if (loadState != loading) {
                        loadMoreController.b = loading;
                        // The position passed is the size of adapter.e when F() returns false and
                        // -1 otherwise; with 20 entries in e and F() false, k receives 20.
                        adapter.k(!adapter.F() ? adapter.e.size() : -1);
                        loadMoreController.b = loading;
                        View loadMoreView = adapter.m;
                        if (loadMoreView != null) {
                            // The follow-up is posted to the load-more view's queue and runs
                            // later; with no view nothing is posted and the state stays Loading.
                            loadMoreView.post(new androidx.activity.b_2(18, loadMoreController));
                        }
                    }
                } else if (loadState == r7.a_2.Complete && loadState != loading) {
                    loadMoreController.b = loading;
                    adapter.k(!adapter.F() ? adapter.e.size() : -1);
                    loadMoreController.b = loading;
                    View loadMoreView2 = adapter.m;
                    if (loadMoreView2 != null) {
                        loadMoreView2.post(new androidx.activity.b_2(18, loadMoreController));
                    }
                }
                return;
            default:
                ((Reloadable) this.target).reload();
                return;
        }
    }
}
