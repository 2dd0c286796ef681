package androidx.activity;

import android.window.OnBackInvokedCallback;

import ad.Function0;

import bd.Intrinsics;

/**
 * Adapts a Function0 to the platform back callback. Each back event invokes it once.
 */
public final class m_2 implements OnBackInvokedCallback {
    public final Function0 a;

    public m_2(Function0 function0) {
        this.a = function0;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        Function0 function0 = this.a;
        // Fails fast if the wrapped function is null.
        Intrinsics.f(function0, "$onBackInvoked");
        function0.c();
    }
}
