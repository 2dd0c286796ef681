/*
 * Declares matching add and remove methods for one listener type.
 */
package app.compat;

import androidx.annotation.NonNull;
import androidx.fragment.app.c0_2;

public interface FragmentCallbackRegistry {
    void addFragmentListener(@NonNull c0_2 fragmentResultListener);

    void removeFragmentListener(@NonNull c0_2 listener);
}
