/*
 * Acts as an invocation handler for a proxy that stands in for the error reporter, so calls made
 * on the proxy never reach a real reporter. Each invoked method is logged as a warning naming the
 * method, and null is returned.
 */
package acra.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.acra.ACRA;

public final class DisabledErrorReporterHandler implements InvocationHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // The warning text tells the two cases apart: the call came from inside the sender service
        // process, or it came before initialization or with an invalid configuration.
        final var state = ACRA.isACRASenderServiceProcess() ? "in SenderService process" : "before ACRA#init (if you did call #init, check if your configuration is valid)";

        final var format = "ErrorReporter#" + method.getName() + " called " + state + ". THIS CALL WILL BE IGNORED!";

        ACRA.log.w(ACRA.LOG_TAG, format);

        return null;
    }
}
