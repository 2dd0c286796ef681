package app.click.tabs;

import android.view.View;

/**
 * Click listener that ignores clicks.
 */
public final class NoOpClickListener implements View.OnClickListener {
    /**
     * Using this listener makes a view accept taps while doing nothing.
     */
    @Override
    public final void onClick(View view) {
    }
}
