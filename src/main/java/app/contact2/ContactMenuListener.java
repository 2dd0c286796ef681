package app.contact2;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.ui.contact.fragment.ContactFragment;
import com.google.android.material.button.MaterialButton;

import app.ui.binding.ContactBinding;

import java.util.Iterator;
import java.util.NoSuchElementException;

import l.o0_2;

// 0: فیلتر
// other: popup menu
public final class ContactMenuListener implements View.OnClickListener {
    /**
     * 0 opens the filter dialog; any other value shows the popup menu.
     */
    public final int kind;
    public final ContactFragment fragment;

    public ContactMenuListener(ContactFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("request_key", fragment.filterRequestKey);
                    i9.j_2 builder = new i9.j_2();
                    builder.b(new b7.i_2());
                    // The current filter list is serialised and passed with the request key so the
                    // dialog can edit it and return the result.
                    bundle.putString("list", builder.a().g(fragment.getViewModel().filterList));
                    ec.a_2.o(fragment).l(R.id.action_contactFragment_to_dialogFilterFragment, bundle, null);
                } catch (Exception e) {
                    // navigation failures are ignored
                }
                break;
            default:
                // The popup needs a context and the anchor button, so it is skipped when the view
                // or the fragment is gone.
                Context context = fragment.h();
                if (context != null) {
                    ContactBinding binding = fragment.binding;
                    if (binding != null) {
                        MaterialButton anchor = (MaterialButton) binding.menuButton;
                        if (anchor != null) {
                            o0_2 popup = new o0_2(context, anchor);
                            popup.a().inflate(R.menu.popup_menu_product_contact, popup.b);
                            popup.b();
                            // the single filter named "visible_hidden"
                            Iterator<FilterListModel> iterator = fragment.getViewModel().filterList.iterator();
                            FilterListModel visibleHidden = null;
                            boolean found = false;
                            while (iterator.hasNext()) {
                                FilterListModel filter = iterator.next();
                                if (bd.j_2.a(filter.getName(), "visible_hidden")) {
                                    if (found) {
                                        throw new IllegalArgumentException("Collection contains more than one matching element.");
                                    }
                                    visibleHidden = filter;
                                    found = true;
                                }
                            }
                            if (!found) {
                                throw new NoSuchElementException("Collection contains no element matching the predicate.");
                            }
                            // Item 2 switches hidden contacts on and off; its title and icon show
                            // the action the next tap will perform.
                            if (visibleHidden.getBool()) {
                                popup.b.getItem(2)
                                        .setTitle("\u0639\u062f\u0645 \u0646\u0645\u0627\u06cc\u0634 \u0645\u062e\u0641\u06cc \u0634\u062f\u0647 \u0647\u0627");
                                MenuItem menuItem = popup.b.getItem(2);
                                menuItem.setIcon(d0.a_2.c_2.b(context, R.drawable.ic_popup_invisible));
                            } else {
                                popup.b.getItem(2)
                                        .setTitle("\u0646\u0645\u0627\u06cc\u0634 \u0645\u062e\u0641\u06cc \u0634\u062f\u0647 \u0647\u0627");
                                MenuItem menuItem = popup.b.getItem(2);
                                menuItem.setIcon(d0.a_2.c_2.b(context, R.drawable.ic_popup_visible));
                            }
                            // Item 1 is hidden while contacts are being selected or chosen.
                            if (fragment.getViewModel().selectMode || fragment.getViewModel().chooseMode) {
                                popup.b.getItem(1).setVisible(false);
                            }
                            popup.d = new ContactMenuItemClickListener(fragment);
                            popup.c();
                        }
                    }
                }
        }
    }
}
