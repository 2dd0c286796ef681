/*
 * Wraps an InputConnection so that rich content committed by an input method, such as an image, is
 * offered first to a callback. The callback receives the content wrapped in InputContent, together
 * with the flags and options. If the callback consumes it, the call ends there, and otherwise the
 * wrapped connection handles it as usual.
 */
package keyboard.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final ContentCommitListener commitHandler;

    public CommitContentConnection(InputConnection target, CommitCallback commitHandler) {
        // Passing false makes the wrapper immutable, so the target given here cannot be replaced
        // later.
        super(target, false);
        this.commitHandler = commitHandler;
    }

    @Override
    public final boolean commitContent(InputContentInfo contentInfo, int flags, Bundle opts) {
        InputContent inputContent = null;
        // The content is wrapped only when it is non-null and the platform is API 25 (N_MR1) or
        // newer. In every other case the callback receives null.
        if (contentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            inputContent = new InputContent(
                new InputContent.InputContentInfoWrapper(contentInfo)
            );
        }

        // A true result means the callback consumed the content, so the wrapped connection never
        // sees it.
        if (((CommitCallback) commitHandler).onCommitContent(inputContent, flags, opts)) {
            return true;
        }

        // On a false result the wrapped connection gets the original, unwrapped arguments.
        return super.commitContent(contentInfo, flags, opts);
    }
}
