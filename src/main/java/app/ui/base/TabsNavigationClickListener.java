/*
 * Sends a click in the add panel to one of four operation screens, chosen by the action code fixed
 * at construction: 0 opens invoice, 1 opens document, 2 opens receive with an "income" flag, and
 * any other value opens payment. Each branch calls navigate first and only then launches
 * HideAddPanelDelay1 with this fragment in its lifecycle scope. If navigation throws, the catch
 * drops the exception before the launch, so the panel stays as it was.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.ui.fragment.HideAddPanelDelay1;
import com.garvatia.aino.ui.fragment.TabsFragment;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.navigation.fragment.NavHostFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * کلاس TabsNavigationClickListener
 * لیسنر کلیک برای رفتن از پنل افزودن به صفحه‌های ثبت عملیات
 */
public final class TabsNavigationClickListener implements View.OnClickListener {
  /**
   * Selects the onClick branch; there is no range check, so for example 5 or -1 both fall to the
   * payment route.
   */
  public final int action;
  public final TabsFragment fragment;

  public TabsNavigationClickListener(TabsFragment fragment, int action) {
    this.action = action;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0:
        try {
          // NavHostFragment.findNavController throws when the fragment has no NavController, and
          // the surrounding catch then turns the click into a no-op.
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationInvoiceFragment, null, null);
          // مخفی کردن پنل افزودن
          BuildersKt.launch(
                  LifecycleOwnerKt.getLifecycleScope(fragment),
                  EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  new HideAddPanelDelay1(fragment)
          );
        } catch (Exception ignored) {
        }
        break;
      case 1:
        try {
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationDocumentFragment, null, null);
          BuildersKt.launch(
                  LifecycleOwnerKt.getLifecycleScope(fragment),
                  EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  new HideAddPanelDelay1(fragment)
          );
        } catch (Exception ignored) {
        }
        break;
      case 2:
        try {
          // Only the receive route passes arguments here, "income" set to true; the same receive
          // action in TabsActionClickListener passes no bundle.
          Bundle bundle = new Bundle();
          bundle.putBoolean("income", true);
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationReceiveFragment, bundle, null);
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
          // The default payment route passes no bundle, unlike the payment route in
          // TabsActionClickListener, which sets "cost" to true.
          NavHostFragment.findNavController(fragment)
                  .navigate(R.id.action_tabsFragment_to_operationPaymentFragment, null, null);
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
