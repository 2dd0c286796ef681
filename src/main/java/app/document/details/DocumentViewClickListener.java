/*
 * Handles a click on the document view screen in one of two ways, chosen by the mode given at
 * construction. Mode 0 backs out of the screen through the host activity, and any other mode opens
 * the print-copy popup menu on the fragment's more button. Both paths read the fragment's state
 * only at click time. They do nothing when the fragment is detached or its view binding is gone.
 */
package app.document.details;

import android.content.Context;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.databinding.FragmentDocumentViewBinding;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.document.view.fragment.DocumentViewFragment;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.widget.PopupMenu;

import kotlin.jvm.internal.Intrinsics;

public final class DocumentViewClickListener implements View.OnClickListener {
    public final DocumentViewFragment fragment;
    /**
     * Selects the branch in onClick: 0 means back navigation, and every other value means the
     * popup menu.
     */
    public final int mode;

    public DocumentViewClickListener(DocumentViewFragment documentViewFragment, int mode) {
        this.mode = mode;
        this.fragment = documentViewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        DocumentViewFragment documentViewFragment = this.fragment;
        switch (mode) {
            case 0:
                int defaultZero = DocumentViewFragment.DEFAULT_ZERO;
                Intrinsics.checkNotNullParameter(documentViewFragment, "this$0");
                // getActivity is null once the fragment is detached, so a late click does nothing
                // instead of failing.
                ComponentActivity activity = documentViewFragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return;
                }
                return;
            default:
                int defaultZero2 = DocumentViewFragment.DEFAULT_ZERO;
                Intrinsics.checkNotNullParameter(documentViewFragment, "this$0");
                Context context = documentViewFragment.getContext();
                if (context != null) {
                    // The binding can be null after the fragment's view is destroyed. A null
                    // context, binding or button ends the click without showing a menu.
                    FragmentDocumentViewBinding invoiceCheckoutBinding = documentViewFragment.binding;
                    if (invoiceCheckoutBinding != null) {
                        MaterialButton printButton = invoiceCheckoutBinding.btnNavigateMore;
                        if (printButton != null) {
                            // The popup is anchored to the print button and filled from
                            // R.menu.popup_menu_print_copy. Its listener is built with 20 and this
                            // fragment before it is shown.
                            PopupMenu popupMenu = new PopupMenu(context, printButton);
                            popupMenu.getMenuInflater().inflate(R.menu.popup_menu_print_copy, popupMenu.getMenu());
                            popupMenu.setOnMenuItemClickListener(new DocumentPrintMenuListener(20, documentViewFragment));
                            popupMenu.show();
                        }
                    }
                }
                return;
        }
    }
}
