package app.ui.listeners2;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.ui.ViewUtils;

import app.ui.base.BaseNetworkFragment;

import app.ui.binding.ProductRowBinding;

import kotlin.jvm.internal.Intrinsics;

import com.garvatia.aino.ui.MainBusinessFragment;
import com.garvatia.aino.ui.fragment.TabsFragment;

/**
 * Destination listener; {@code kind} selects whether the owner is the
 * business fragment or the tabs fragment. Each new destination closes the soft keyboard.
 */
public final class FragmentCallback
implements NavController.OnDestinationChangedListener {

    @Override
    public final void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
        // Any kind other than 0 is treated as TabsFragment. The owner must match, or the cast
        // throws ClassCastException.
        switch (this.kind) {
            case 0: {
                MainBusinessFragment fragment = (MainBusinessFragment) this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(destination, "<anonymous parameter 1>");
                ViewUtils.instance.getClass();
                ViewUtils.hideKeyboard(fragment);
                break;
            }
            default: {
                TabsFragment fragment = (TabsFragment) this.owner;
                int defaultIndex = TabsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(controller, "<anonymous parameter 0>");
                Intrinsics.checkNotNullParameter(destination, "<anonymous parameter 1>");
                ViewUtils.instance.getClass();
                // The keyboard is hidden before the panel check.
                ViewUtils.hideKeyboard(fragment);
                ProductRowBinding productRowBinding = fragment.binding;
                // A null binding skips the panel step; the keyboard is already hidden.
                if (productRowBinding != null) {
                    View discountText = (LinearLayoutCompat) productRowBinding.discountText;
                    // close the add panel only while it is shown
                    if (discountText != null && discountText.getVisibility() == 0) {
                        fragment.hideAddPanel();
                    }
                }
                break;
            }
        }
    }

    public final int kind;
    public final BaseNetworkFragment owner;

    /**
     * The arguments are (owner, kind), unlike MainScreenCallback.
     */
    public FragmentCallback(BaseNetworkFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }
}
