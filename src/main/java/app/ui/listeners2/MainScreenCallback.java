/*
 * Closes the soft keyboard whenever the navigation destination changes, and the kind decides how.
 * Kind 0 treats the owner as the main activity and hides the input method through the insets
 * controller of its window's decor view. Any other kind treats the owner as the user fragment and
 * calls ViewUtils.hideKeyboard. Both branches check the controller and destination for null, and
 * neither reads the arguments bundle.
 */
package app.ui.listeners2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.ui.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.MainActivity;
import com.garvatia.aino.ui.MainUserFragment;

/**
 * Destination listener; {@code kind} selects whether the owner is the main
 * activity or the user fragment. Each new destination closes the soft keyboard.
 */
public final class MainScreenCallback
implements NavController.OnDestinationChangedListener {

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.owner;
                AppCompatDialog progressDialog = MainActivity.activityLauncher;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(destination, "<anonymous parameter 1>");

                ViewUtils.instance.getClass();

                // insets controller of the activity's decor view
                WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(activity.getWindow().getDecorView());
                // With no controller for the decor view, the change does nothing beyond the
                // argument checks.
                if (insetsController != null) {
                    // This branch works on the decor view of the whole window because its owner is
                    // an activity, not a fragment.
                    insetsController.hide(WindowInsetsCompat.Type.ime());
                    kotlin.Unit unit = kotlin.Unit.INSTANCE;
                }
                break;
            }
            default: {
                MainUserFragment fragment = (MainUserFragment) this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(destination, "<anonymous parameter 1>");
                ViewUtils.instance.getClass();
                ViewUtils.hideKeyboard(fragment);
                break;
            }
        }
    }

    public final int kind;
    /**
     * Typed as Object because it holds either an activity or a fragment. If the kind does not
     * match the owner's class, a ClassCastException is thrown at the first destination change.
     */
    public final Object owner;

    /**
     * Takes kind before owner, the reverse of the order in FragmentCallback's constructor.
     */
    public MainScreenCallback(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
