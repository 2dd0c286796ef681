/*
 * Handles two clicks from the first setup step, chosen by action: 0 calls onBackPressed on the
 * ComponentActivity that f() returns, when it is non-null, and any other value hides formContainer
 * and shows footerContainer.
 */
package app.business.callbacks;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.garvatia.aino.ui.business.fragment.StepOneFragment;

import app.ui.binding.FormViewBinding;

public final class StepOneNavListener implements View.OnClickListener {
    public final int action;
    public final StepOneFragment fragment;

    public StepOneNavListener(StepOneFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0:
                StepOneFragment this$0 = fragment;
                ComponentActivity activity = this$0.f();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            default:
                StepOneFragment this$02 = fragment;
                FormViewBinding formViewBinding = this$02.binding;
                View view = null;
                View view2 = formViewBinding == null ? null : formViewBinding.formContainer;
                if (view2 != null) {
                    // 8 is View.GONE, so the form stops taking space; the 0 below is View.VISIBLE.
                    // Each view is null-checked, so with no binding the click changes nothing.
                    view2.setVisibility(8);
                }
                FormViewBinding formViewBinding2 = this$02.binding;
                if (formViewBinding2 != null) {
                    view = formViewBinding2.footerContainer;
                }
                if (view != null) {
                    view.setVisibility(0);
                }
        }
    }
}
