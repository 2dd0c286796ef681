/*
 * Handles the filter dialog's two buttons, chosen by the action code. Code 0 only runs the ec.a_2
 * call chain on the fragment. Any other code first packs the adapter's items into a Bundle under
 * the key list and passes it with the fragment's requestKey to j0_2.H.
 */
package app.filter;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.ui.filter.DialogFilterFragment;

import app.adapter.BaseListAdapter;
import app.util.StringFormatter;
import i9.i_2;
import i9.j_2;
import rf.j0_2;

public final class FilterDialogClickListener implements View.OnClickListener {
    public final int action;
    public final DialogFilterFragment fragment;

    public FilterDialogClickListener(DialogFilterFragment dialogFilterFragment, int action) {
        this.action = action;
        this.fragment = dialogFilterFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogFilterFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                ec.a_2.o(fragment).n();
                return;
            default:
                Bundle bundle = new Bundle();

                // Sends the adapter's filter list as JSON back under the fragment's request key
                i_2 jsonSerializer = StringFormatter.create(new j_2());
                BaseListAdapter baseListAdapter = fragment.adapter;
                // With no adapter, the serializer is given null instead of the items.
                bundle.putString("list", jsonSerializer.g(baseListAdapter != null ? baseListAdapter.items : null));

                j0_2.H(bundle, fragment, fragment.requestKey);
                // The bundle is handed to j0_2.H before this chain runs, unlike action 0, which
                // runs the same chain with nothing sent.
                ec.a_2.o(fragment).n();
                return;
        }
    }
}
