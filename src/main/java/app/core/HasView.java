package app.core;

import android.view.View;

/**
 * Gives access to a root view.
 */
public interface HasView {
    View getView();
}
