/*
 * Turns a click on one of the add-panel views into the action chosen by the code fixed at
 * construction. Code 0 only shows a snackbar on the fragment's snackbar view. Codes 1, 2 and every
 * other value navigate from the tabs screen to the payment, receive or transfer screen, then
 * launch HideAddPanelDelay1 in the fragment's lifecycle scope. The launch comes after the navigate
 * call inside the same try, so a navigation that throws also skips the launch.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import app.ui.SnackbarUtils;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.fragment.HideAddPanelDelay1;
import com.garvatia.aino.ui.fragment.TabsFragment;
import com.google.android.material.snackbar.Snackbar;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * کلاس TabsActionClickListener
 * لیسنر کلیک برای عملیات پنل اضافه کردن
 */
public final class TabsActionClickListener implements View.OnClickListener {
  /**
   * Picks the onClick branch; any value other than 0, 1 and 2 takes the transfer branch, so 7
   * behaves exactly like 3.
   */
  public final int action;
  public final TabsFragment fragment;

  public TabsActionClickListener(TabsFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0:
        Snackbar snackbar = SnackbarUtils.make(
                fragment.getSnackbarView(),
                "سند حقوق در بروزرسانی بعدی ارائه می شود",
                0,
                300
        );
        // The snackbar returned by SnackbarUtils.make is checked for null before show, so a null
        // result simply shows nothing.
        if (snackbar != null) {
          snackbar.show();
        }
        break;
      case 1:
        try {
          // Only this branch passes arguments: the payment screen receives "cost" set to true,
          // while the receive and transfer routes pass a null bundle.
          Bundle bundle = new Bundle();
          bundle.putBoolean("cost", true);
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationPaymentFragment, bundle, null);
          // مخفی کردن پنل افزودن
          BuildersKt.launch(
                  LifecycleOwnerKt.getLifecycleScope(fragment),
                  EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  new HideAddPanelDelay1(fragment)
          );
        } catch (Exception ignored) {
        }
        break;
      case 2:
        // Any exception from navigation or the launch is caught and dropped, so a failed click
        // leaves the current screen and the panel unchanged.
        try {
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationReceiveFragment, null, null);
          BuildersKt.launch(
                  LifecycleOwnerKt.getLifecycleScope(fragment),
                  EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  new HideAddPanelDelay1(fragment)
          );
        } catch (Exception ignored) {
        }
        break;
      default:
        try {
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationTransferFragment, null, null);
          BuildersKt.launch(
                  LifecycleOwnerKt.getLifecycleScope(fragment),
                  EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  new HideAddPanelDelay1(fragment)
          );
        } catch (Exception ignored) {
        }
        break;
    }
  }
}
