package acra.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import crashreport.AcraGlobals;

/**
 * Stands in for the error reporter whenever reporting is not active, so every call on it only logs
 * a warning and does nothing else.
 */
public final class DisabledErrorReporterHandler implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        final var state = AcraGlobals.isSenderServiceProcess() ? "in SenderService process" : "before ACRA#init (if you did call #init, check if your configuration is valid)";

        final var format = "ErrorReporter#" + method.getName() + " called " + state + ". THIS CALL WILL BE IGNORED!";

        AcraGlobals.logger.warn(AcraGlobals.logTag, format);

        // Every method returns null, so callers must not rely on a result from a disabled
        // reporter; a primitive return type would fail on unboxing.
        return null;
    }
}
