/*
 * Shows the soft keyboard on the source form's editText5 field. It runs as a deferred task and
 * acts only when kind is 10. The constructor stores a kind in d and an untyped target in e. run()
 * switches on d, casts e to OperationSourceFragment and reads that fragment's binding. Any other
 * kind does nothing.
 */
package app.source.operation;

import app.ui.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.source.fragment.OperationSourceFragment;
import com.google.android.material.textfield.TextInputEditText;

import app.ui.binding.InputFormBinding;

/**
 * The source form's delayed keyboard on its name field (kind 10, moved here from the merged runnable
 * androidx/activity/j_2); e is the form.
 */
public final class SourceFormRunnable implements Runnable {
    /**
     * The kind that run() switches on. Only 10 has a branch.
     */
    public final int d;
    public final Object e;

    public SourceFormRunnable(int type, Object target) {
        this.d = type;
        this.e = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
            switch (this.d) {
                case 10:
                    // A kind-10 task built with anything other than an OperationSourceFragment
                    // throws ClassCastException here.
                    OperationSourceFragment operationSourceFragment = (OperationSourceFragment) this.e;
                    int zero = OperationSourceFragment.ZERO;
                    Intrinsics.checkNotNullParameter(operationSourceFragment, "this$0");
                    InputFormBinding inputFormBinding = operationSourceFragment.binding;
                    TextInputEditText editText;
                    // Both the binding and the field are null-checked, so a task that runs when
                    // either is missing ends quietly instead of throwing.
                    if (inputFormBinding != null && (editText = inputFormBinding.editText5) != null) {
                        ViewUtils.instance.getClass();
                        ViewUtils.showKeyboard(editText);
                        break;
                    }
                    break;
            }
    }
}
