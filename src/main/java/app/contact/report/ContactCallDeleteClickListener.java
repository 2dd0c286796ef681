/*
 * Handles clicks for two buttons on the contact details screen, chosen by the action code fixed at
 * construction: 0 opens the phone dialer with the fragment's searchText, and any other value asks
 * the user to confirm a delete. The delete itself runs only through the
 * ContactDetailsDeleteListener handed to the confirmation dialog.
 */
package app.contact.report;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvatia.aino.R;

import app.ui.click.ConfirmationDialog;
import kotlin.text.StringsKt;

public final class ContactCallDeleteClickListener implements View.OnClickListener {
    public final int action;
    public final ContactDetailsFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // reading the static field makes sure the fragment class is initialized
                int callInit = ContactDetailsFragment.initialTab;
                // A blank or whitespace-only searchText does nothing, so no empty tel: URI reaches
                // the dialer.
                if (!StringsKt.isBlank(fragment.searchText)) {
                    Uri uri = Uri.fromParts("tel", fragment.searchText, null);
                    fragment.startActivity(new Intent("android.intent.action.DIAL", uri));
                }
                return;
            default:
                // reading the static field makes sure the fragment class is initialized
                int deleteInit = ContactDetailsFragment.initialTab;
                String deleteText = fragment.getString(R.string.delete);
                String cancelText = fragment.getString(R.string.cancel);
                // The dialog is shown on the child fragment manager, so it is tied to this
                // fragment's lifecycle rather than the activity's.
                new ConfirmationDialog("", "آیا از حذف این شخص مطمئن هستید؟", deleteText, cancelText, 2, true, new ContactDetailsDeleteListener(fragment)).show(fragment.getChildFragmentManager(), "CustomDialog");
                return;
        }
    }

    public ContactCallDeleteClickListener(ContactDetailsFragment contactDetailsFragment, int action) {
        this.action = action;
        this.fragment = contactDetailsFragment;
    }
}
