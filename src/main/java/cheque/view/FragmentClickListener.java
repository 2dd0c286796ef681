package cheque.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import util.EditableTextUtils;
import util.StringUtils;

import app.setting.update.PreferenceUpdateSuspend;
import app.setting.update.SettingViewModel;
import app.subscribe.payment.SubscribeInviteFragment;
import app.ui.SnackbarUtils;
import app.ui.base.BaseNetworkFragment;

import com.garvatia.aino.R;
import com.garvatia.aino.model.PreferenceItem;
import com.garvatia.aino.ui.setting.fragment.PrintSettingTabFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.kyleduo.switchbutton.SwitchButton;

import navigation.NavigationHelper;

import flowutil.StyleHelper;

import java.util.ArrayList;

import widget.PopupMenuHelper;

import kotlin.jvm.internal.Intrinsics;

import coroutines.AppDispatchers;
import coroutines.TypeConverters;

import collections.TypeInfoFactory;

import text.StringChecks;

import flow.CallableFlow;
import flow.CollectingFlow;

/**
 * Shared click listener for several fragments; action selects the branch and fixes the runtime
 * types of fragment and obj, so a mismatched pair fails with ClassCastException.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final int action;
    public final BaseNetworkFragment fragment;
    public final Object obj;

    public FragmentClickListener(BaseNetworkFragment baseNetworkFragment, Object obj, int i) {
        this.action = i;
        this.fragment = baseNetworkFragment;
        this.obj = obj;
    }

    @Override
    public final void onClick(View view) {
        final Object obj = this.obj;
        final BaseNetworkFragment baseNetworkFragment = this.fragment;
        switch (action) {
            // Collects every print setting of the current document type into preferences keyed by
            // documentType plus a suffix, then saves them together.
            case 2:
                PrintSettingTabFragment printSettingTabFragment = (PrintSettingTabFragment) baseNetworkFragment;
                MaterialButton materialButton3 = (MaterialButton) obj;
                int i4 = PrintSettingTabFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(printSettingTabFragment, "this$0");
                // The binding and its views may be gone, in which case null values are passed on
                ArrayList fromArray = TypeInfoFactory.fromArray(new PreferenceItem[]{
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintTitle"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.topLayout != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.topLayout).getText() : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintPageType"),
                                String.valueOf(printSettingTabFragment.binding != null && printSettingTabFragment.binding.digit8Button != null
                                        ? Integer.valueOf(((TabLayout) printSettingTabFragment.binding.digit8Button).getSelectedTabPosition()) : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSignature"),
                                printSettingTabFragment.binding != null && printSettingTabFragment.binding.digit7Button != null
                                        && ((SwitchButton) printSettingTabFragment.binding.digit7Button).isChecked() ? "1" : "0"),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSignature1"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.container != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.container).getText() : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSignature2"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.biometricLayout != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.biometricLayout).getText() : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSignature3"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.logoImage != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.logoImage).getText() : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSignature4"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.digit9Button != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.digit9Button).getText() : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSignature5"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.passcodeInput != null
                                        ? printSettingTabFragment.binding.passcodeInput.getText() : null)),
                        new PreferenceItem(StringUtils.buildKey(printSettingTabFragment.documentType, "PrintSubtitle"),
                                EditableTextUtils.getTextValue(printSettingTabFragment.binding != null && printSettingTabFragment.binding.biometricSpaceLayout != null
                                        ? ((TextInputEditText) printSettingTabFragment.binding.biometricSpaceLayout).getText() : null))});
                SettingViewModel settingViewModel = printSettingTabFragment.viewModel.getValue();
                settingViewModel.getClass();
                // The update runs on the IO dispatcher and its result is collected in the
                // fragment's lifecycle scope, so it is cancelled when that scope ends; the handler
                // receives the button so it can show progress on it.
                StyleHelper.collect(new CollectingFlow(StyleHelper.createFlow(new CallableFlow(new PreferenceUpdateSuspend(null, settingViewModel, fromArray)), AppDispatchers.IO), new PrintSettingTabFragment.ResourceStateHandler(materialButton3, printSettingTabFragment, null)), TypeConverters.getScope(printSettingTabFragment.getLifecycleScope()));
                return;
            // Any other action value is the invite screen, where obj must be the invite text
            // String.
            default:
                SubscribeInviteFragment subscribeInviteFragment = (SubscribeInviteFragment) baseNetworkFragment;
                String str = (String) obj;
                int i5 = SubscribeInviteFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(subscribeInviteFragment, "this$0");
                Intrinsics.checkNotNullParameter(str, "$inviteText");
                // A blank invite code means the invite is not ready; a message is shown for 500 ms
                // and the screen is closed instead of sharing.
                if (StringChecks.isBlank(subscribeInviteFragment.inviteCode)) {
                    Snackbar snackbar = SnackbarUtils.make(subscribeInviteFragment.snackbarView,
                            "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0644\u06cc\u0646\u06a9 \u062f\u0639\u0648\u062a \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f",
                            0, 500);
                    // SnackbarUtils.make may return null, for example without a host view, so show
                    // is guarded.
                    if (snackbar != null) {
                        snackbar.show();
                    }
                    NavigationHelper.findNavController(subscribeInviteFragment).popBackStack();
                    return;
                }
                // Shares the invite text through the system chooser as plain text so the user
                // picks the target app.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", str);
                subscribeInviteFragment.startActivity(Intent.createChooser(intent, "Share with:"));
                return;
        }
    }
}
