/*
 * Opens the filter dialog from the documents list when its filter control is clicked. The click is
 * routed by kind, but every kind takes the default branch, which treats the held object as a
 * DocumentFragment. The dialog receives the fragment's filter request key and the view model's
 * current filters as a JSON string. Navigation goes through the fragment's own nav controller.
 */
package app.ui.operation;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.ui.DateTimeJsonAdapter;
import com.garvatia.aino.R;
import com.garvatia.aino.ui.document.fragment.DocumentFragment;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

import kotlin.jvm.internal.Intrinsics;

/**
 * The journal documents list's filter button: kind 29 of app/click/FragmentClickListener, moved here
 * with that screen.
 */
public final class DocumentFilterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object fragment;

    public DocumentFilterClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            default:
                // Every kind reaches this default branch, so fragment must always be a
                // DocumentFragment or the cast throws ClassCastException.
                DocumentFragment documentFragment = (DocumentFragment) this.fragment;
                // The cast above lets null through, so this check is what rejects a null fragment.
                Intrinsics.checkNotNullParameter(documentFragment, "this$0");
                // Serialization or navigation errors are swallowed, so the filter dialog simply
                // does not open.
                try {
                    Bundle bundle5 = new Bundle();
                    // The dialog gets requestKeyFilter under request_key and the filters under
                    // list.
                    bundle5.putString("request_key", documentFragment.requestKeyFilter);
                    // The list is serialized with a custom DateTime adapter. The receiver must
                    // decode it with a matching setup.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeJsonAdapter());
                    // getFilters() is turned into a JSON string before it goes into the Bundle, so
                    // the dialog receives text rather than objects.
                    bundle5.putString("list", gsonBuilder.create().toJson(documentFragment.getViewModel().getFilters()));
                    // navigate throws when the current destination has no such action, and the
                    // catch below takes that case too.
                    NavHostFragment.findNavController(documentFragment).navigate(R.id.action_documentFragment_to_dialogFilterFragment, bundle5, null);
                    return;
                } catch (Exception unused3) {
                    return;
                }
        }
    }
}
