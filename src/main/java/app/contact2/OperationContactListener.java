/*
 * Handles clicks on the operation contact screen. Kind 0 reads the typed name and builds a
 * SaveContactNameBlock from the fragment's contact id and view model. It runs that block together
 * with an OnContactSavedAction tied to the fragment. Any other kind calls the fragment's result
 * launcher with input 0.
 */
package app.contact2;

import android.text.Editable;
import android.view.View;

import com.garvatia.aino.ui.contact.fragment.OperationContactFragment;

import app.ui.binding.TransactionFormBinding;

import ie.b0_2;

import rf.j0_2;
import rf.t0_2;

import viewmodel.OperationContactViewModel;
import viewmodel.SaveContactNameBlock;

// 0: save the entered name
// other: launch the result launcher
public final class OperationContactListener implements View.OnClickListener {
    public final int kind;
    public final OperationContactFragment fragment;

    public OperationContactListener(OperationContactFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                TransactionFormBinding binding = fragment.binding;
                l.j_2 nameInput;
                Editable text;
                // A missing binding or name input gives null text, and that null is still passed
                // on, so the save proceeds without a field.
                if (binding != null && (nameInput = binding.nameInput) != null) {
                    text = nameInput.getText();
                } else {
                    text = null;
                }
                String name = a3.d_2.h(text);
                OperationContactViewModel viewModel = (OperationContactViewModel) fragment.viewModelLazy.getValue();
                // The id is read at click time, so the block uses whatever contact id the fragment
                // holds when the button is pressed.
                long contactId = fragment.contactId;
                SaveContactNameBlock block = new SaveContactNameBlock(contactId, viewModel, name, null);
                uf.b_2 flow = b0_2.j(new uf.l_2<>(block), t0_2.c);
                OnContactSavedAction action = new OnContactSavedAction(fragment, null);
                b0_2.u(new uf.i_2(flow, action), j0_2.w(fragment.p()));
                break;
            default:
                Integer input = 0;
                fragment.resultLauncher.a(input);
        }
    }
}
