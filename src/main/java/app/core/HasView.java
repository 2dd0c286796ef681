/*
 * Lets implementers satisfy ViewBinding by supplying getView, which getRoot returns.
 */
package app.core;

import android.view.View;

import androidx.viewbinding.ViewBinding;

public interface HasView extends ViewBinding {
    View getView();

    @Override
    default View getRoot() {
        return getView();
    }
}
