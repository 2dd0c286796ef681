/*
 * Shared click handler whose two untyped slots mean different things for each type. Type 0 handles
 * an update prompt: if the Boolean is TRUE, it pushes the next prompt back a day before
 * navigating. Type 1 handles a snackbar action: it acts on the snackbar, then runs the caller's
 * callback. Any other type is an adapter item click that resolves the item provider registered for
 * the row's view type. Callers must pass objects of the types each branch casts to, or the click
 * throws ClassCastException.
 */
package app.dialog;

import android.util.SparseArray;
import android.view.View;

import adapters.ProviderAdapter;

import app.gmtdate.GMTDateFactory;
import app.ui.PrefsStore;
import app.ui.SnackbarUtils;
import app.ui.ViewUtils;

import checks.Checks;

import com.garvatia.aino.ui.dialog.DialogUpdateFragment;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import datetime.DateValue;

import nav.NavigationHelper;

import providers.ItemProvider;

import java.util.TimeZone;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object first;
    public final Object second;

    public DialogClickListener(Object first, int type, Object second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // The meaning of first and second is fixed per case: Boolean and fragment, Snackbar and
        // callback, or view holder and adapter.
        switch (this.type) {
            case 0: {
                int i = DialogUpdateFragment.REQUEST_CODE;
                Boolean bol = (Boolean) this.first;
                DialogUpdateFragment instance = (DialogUpdateFragment) this.second;
                Checks.checkNotNullParameter(instance, "this$0");
                if (Checks.areEqual(bol, Boolean.TRUE)) {
                    PrefsStore pref = instance.getPreferences();
                    ViewUtils helper = ViewUtils.instance;
                    TimeZone tz = GMTDateFactory.gmtTimeZone;
                    // postpone the update prompt by one day
                    long time = System.currentTimeMillis() + 86400000;
                    DateValue date = new DateValue(time);
                    helper.getClass();
                    // The delay is stored as a formatted date-time string under "update_delay" so
                    // it can be compared later.
                    pref.putString("update_delay", ViewUtils.formatDbDateTime(date));
                }
                // Navigation runs whether or not the delay was saved.
                NavigationHelper.findNavController(instance).n();
                return;
            }
            case 1: {
                BaseTransientBottomBar snackBar = (Snackbar) this.first;
                SnackbarUtils.ActionCallback callback = (SnackbarUtils.ActionCallback) this.second;
                // Both the snackbar and the callback may be null, and each step is skipped
                // independently.
                if (snackBar != null) {
                    snackBar.b(3);
                }
                if (callback != null) {
                    callback.onAction();
                }
                return;
            }
            default: {
                BaseViewHolder viewHolder = (BaseViewHolder) this.first;
                ProviderAdapter this$0 = (ProviderAdapter) this.second;
                Checks.checkNotNullParameter(viewHolder, "$viewHolder");
                Checks.checkNotNullParameter(this$0, "this$0");
                int position = viewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer bound to
                // an adapter item, for example mid-removal; such clicks are ignored.
                if (position != -1) {
                    int viewType = viewHolder.getItemViewType();
                    // Providers are held in a SparseArray keyed by item view type, so the holder's
                    // view type selects its provider.
                    SparseArray arr3 = (SparseArray) this$0.providers.getValue();
                    ItemProvider provider = (ItemProvider) arr3.get(viewType);
                    Checks.checkNotNullExpressionValue(view, "it");
                    this$0.data.get(position);
                    provider.getClass();
                }
                return;
            }
        }
    }
}
