/*
 * Sets the button's horizontal translation to the value the bottom app bar's D returns for the
 * stored mode. It then calls the button's k with a callback and true.
 */
package app.ui.bottomappbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FabTranslationListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bottomAppBar;
    public final int mode;

    public FabTranslationListener(BottomAppBar bottomAppBar, int mode) {
        this.bottomAppBar = bottomAppBar;
        this.mode = mode;
    }

    @Override
    public final void a(FloatingActionButton floatingActionButton) {
        floatingActionButton.setTranslationX(bottomAppBar.D(mode));

        // The nested callback's b only calls getClass on the bar, which throws if the bar field is
        // null.
        floatingActionButton.k(new FloatingActionButton.a_2() {
            @Override
            public final void b() {
                FabTranslationListener.this.bottomAppBar.getClass();
            }
        }, true);
    }
}
