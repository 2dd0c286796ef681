/*
 * Handles clicks in the contact view according to the kind the listener was built with. Kind 21
 * asks the fragment's activity to go back, and any other kind does nothing. The fragment is kept
 * from construction, and its activity is looked up only at click time.
 */
package com.garvatia.aino.ui.contact.fragment;

import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The contact view's clicks: the toolbar's back button (21, moved from app/click/FragmentClickListener).
 */
public final class ContactViewClickListener implements View.OnClickListener {
    public final int kind;
    public final ContactViewFragment fragment;

    public ContactViewClickListener(ContactViewFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 21:
                ContactViewFragment contactViewFragment = (ContactViewFragment) this.fragment;
                int i14 = ContactViewFragment.DEFAULT_TAB_INDEX;
                // Throws at once if the fragment is null, before its activity is read.
                Intrinsics.checkNotNullParameter(contactViewFragment, "this$0");
                ComponentActivity activity4 = contactViewFragment.getActivity();
                // A fragment no longer attached has no activity, so the click is then ignored.
                if (activity4 != null) {
                    activity4.onBackPressed();
                    return;
                }
                return;
        }
    }
}
