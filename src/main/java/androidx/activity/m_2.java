/*
 * Adapts a Kotlin no-argument function to the platform back-invoked callback, so each back event
 * calls the stored function once.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class m_2 implements OnBackInvokedCallback {
    public final Function0 a;

    public m_2(Function0 function0) {
        this.a = function0;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        Function0 function0 = this.a;
        Intrinsics.checkNotNullParameter(function0, "$onBackInvoked");
        function0.invoke();
    }
}
