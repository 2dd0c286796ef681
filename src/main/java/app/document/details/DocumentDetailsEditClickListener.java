/*
 * Opens the operation document screen to edit the viewed document when the edit button is clicked.
 * It passes getViewModel().getCacheDuration() as "edit_id" and picks the navigation controller by
 * the fragment's activityNav flag.
 */
package app.document.details;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garvatia.aino.R;

/**
 * The document details page's edit button: kind 1 of app/document/dialog/FragmentClickListener,
 * moved here with that screen.
 */
public final class DocumentDetailsEditClickListener implements View.OnClickListener {
    /**
     * Only the value 1 is handled; any other value makes the click do nothing.
     */
    public final int actionId;
    public final DocumentDetailsFragment fragment;

    /**
     * Stores the kind and the fragment; nothing is read from the fragment until the click.
     */
    public DocumentDetailsEditClickListener(int actionId, DocumentDetailsFragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 1: {
                DocumentDetailsFragment fragment = (DocumentDetailsFragment) this.fragment;

                // Any exception from the lookup or navigation is caught and dropped, such as an
                // action not available from the current destination. A failed tap leaves the
                // screen as it is.
                try {
                    FragmentActivity activity = fragment.getActivity();
                    // A fragment without an activity skips navigation entirely.
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        // The document id is passed as "edit_id" to the edit screen.
                        bundle.putLong("edit_id", fragment.getViewModel().getCacheDuration());

                        // The navigation graph depends on how this screen was opened: directly
                        // from the fragment's own controller, or from the business tabs host in
                        // the activity.
                        if (fragment.activityNav) {
                            NavHostFragment.findNavController(fragment)
                                    .navigate(R.id.action_documentViewFragment_to_operationDocumentFragment, bundle, null);
                        } else {
                            Navigation.findNavController(activity, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationDocumentFragment, bundle, null);
                        }
                    }
                } catch (Exception e) {
                }

                break;
            }
        }
    }
}
