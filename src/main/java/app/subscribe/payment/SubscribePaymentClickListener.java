/*
 * Handles the two buttons of the subscription payment dialog's discount-code area. Kind 0
 * collapses the title and list, reveals the code entry and shows the keyboard on it. Any other
 * kind reads the typed code. A non-blank code starts a discount check for the fragment's business
 * and subscription ids, and its results go to the fragment's DiscountFlow. A blank code undoes
 * kind 0 and hides the keyboard. Every view is reached through the fragment's binding, read anew
 * and null-checked each time.
 */
package app.subscribe.payment;

import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;

import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.binding.FabListBinding;

import ie.b0_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import rf.j0_2;
import rf.t0_2;

import app.subscribe.CheckDiscountCoroutine;
import app.subscribe.SubscribeViewModel;

import uf.b_2;
import uf.i_2;
import uf.l_2;

import app.ui.ViewUtils;

public final class SubscribePaymentClickListener implements View.OnClickListener {
    /**
     * Zero opens the code entry; every other value runs the apply-or-close branch.
     */
    public final int kind;
    public final DialogSubscribePaymentFragment fragment;

    /**
     * Takes the fragment before the kind, the reverse of ActionClickListener's (kind, target)
     * order.
     */
    public SubscribePaymentClickListener(DialogSubscribePaymentFragment dialogSubscribePaymentFragment, int i) {
        this.kind = i;
        this.fragment = dialogSubscribePaymentFragment;
    }

    @Override
    public final void onClick(View view) {
        CharSequence charSequence = null;
        View view2 = null;
        switch (this.kind) {
            case 0:
                int i = DialogSubscribePaymentFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                FabListBinding fabListBinding = this.fragment.binding;
                // A null binding skips each view update instead of throwing, so a click after the
                // view is destroyed changes nothing.
                View view3 = fabListBinding == null ? null : fabListBinding.titleText;
                if (view3 != null) {
                    // 8 is View.GONE and 0 is View.VISIBLE: the title and list collapse while the
                    // entry area appears.
                    view3.setVisibility(8);
                }
                FabListBinding fabListBinding2 = this.fragment.binding;
                View view4 = fabListBinding2 == null ? null : fabListBinding2.list;
                if (view4 != null) {
                    view4.setVisibility(8);
                }
                FabListBinding fabListBinding3 = this.fragment.binding;
                View view5 = fabListBinding3 == null ? null : (FrameLayout) fabListBinding3.fabShare;
                if (view5 != null) {
                    view5.setVisibility(0);
                }
                FabListBinding fabListBinding4 = this.fragment.binding;
                if (fabListBinding4 == null) {
                    return;
                }
                TextInputEditText fabPrint = (TextInputEditText) fabListBinding4.fabPrint;
                // The keyboard is shown only when both the binding and the input exist.
                if (fabPrint == null) {
                    return;
                }
                ViewUtils.instance.getClass();
                ViewUtils.showKeyboard(fabPrint);
                return;
            default:
                int i2 = DialogSubscribePaymentFragment.INITIAL_STATE;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                FabListBinding fabListBinding5 = this.fragment.binding;
                TextInputEditText discountInput;
                Editable text;
                if (fabListBinding5 != null && (discountInput = (TextInputEditText) fabListBinding5.fabPrint) != null && (text = discountInput.getText()) != null) {
                    // Trimming first keeps surrounding spaces from reaching the check: "  AB12 "
                    // becomes "AB12".
                    charSequence = StringsKt.trim(text);
                }
                String d = String.valueOf(charSequence);
                // A blank code is never sent; the branch below closes the entry area instead.
                if (!StringsKt.isBlank(d)) {
                    SubscribeViewModel subscribeViewModel = (SubscribeViewModel) this.fragment.viewModel.getValue();
                    long j = this.fragment.businessId;
                    long j2 = this.fragment.subscribeId;
                    subscribeViewModel.getClass();
                    // The flow is built from CheckDiscountCoroutine with the business id,
                    // subscription id and trimmed code, on t0_2.c.
                    b_2 flow = b0_2.j(new l_2<>(new CheckDiscountCoroutine(subscribeViewModel, j, j2, d, null)), t0_2.c);
                    DialogSubscribePaymentFragment.DiscountFlow discountFlow = new DialogSubscribePaymentFragment.DiscountFlow(this.fragment, d, null);
                    // DiscountFlow is given the same code and paired with the check's flow, and
                    // the pair is launched in the scope j0_2.w builds from the fragment's p().
                    b0_2.u(new i_2(flow, discountFlow), j0_2.w(this.fragment.p()));
                    return;
                }
                FabListBinding fabListBinding6 = this.fragment.binding;
                // Blank input reverses kind 0: title and list reappear, the entry area is removed
                // and the keyboard is hidden.
                View view7 = fabListBinding6 == null ? null : fabListBinding6.titleText;
                if (view7 != null) {
                    view7.setVisibility(0);
                }
                FabListBinding fabListBinding7 = this.fragment.binding;
                View view8 = fabListBinding7 == null ? null : fabListBinding7.list;
                if (view8 != null) {
                    view8.setVisibility(0);
                }
                FabListBinding fabListBinding8 = this.fragment.binding;
                if (fabListBinding8 != null) {
                    view2 = (FrameLayout) fabListBinding8.fabShare;
                }
                if (view2 != null) {
                    view2.setVisibility(8);
                }
                ViewUtils.instance.getClass();
                ViewUtils.hideKeyboard(this.fragment);
                return;
        }
    }
}
