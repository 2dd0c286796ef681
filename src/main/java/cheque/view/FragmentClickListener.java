/*
 * Handles a click that shares a subscription invite. The listener keeps a fragment, a payload
 * object and an action number from construction, and on click it casts them to the invite fragment
 * and the invite text. If the fragment has no usable invite code, it shows an error snackbar and
 * navigates back. Otherwise it opens the system share chooser with the text.
 */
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

public final class FragmentClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick, but the switch has only a default branch, so every value runs
     * the invite-sharing code.
     */
    public final int action;
    /**
     * Must be a SubscribeInviteFragment at click time, because onClick casts it to that type.
     */
    public final BaseNetworkFragment fragment;
    /**
     * Must be the invite text as a String, because onClick casts it to that type.
     */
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
            default:
                // A wrong runtime type for the fragment or the payload makes these casts throw
                // ClassCastException.
                SubscribeInviteFragment subscribeInviteFragment = (SubscribeInviteFragment) baseNetworkFragment;
                String str = (String) obj;
                int i5 = SubscribeInviteFragment.DEFAULT_INT;
                // These Kotlin checks throw if either value is null, before the invite code is
                // read.
                Intrinsics.checkNotNullParameter(subscribeInviteFragment, "this$0");
                Intrinsics.checkNotNullParameter(str, "$inviteText");
                // A blank invite code means there is nothing worth sharing, so the user sees the
                // error message and the screen is popped instead.
                if (StringChecks.isBlank(subscribeInviteFragment.inviteCode)) {
                    Snackbar snackbar = SnackbarUtils.make(subscribeInviteFragment.snackbarView,
                            "\u062e\u0637\u0627 \u062f\u0631 \u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0644\u06cc\u0646\u06a9 \u062f\u0639\u0648\u062a \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f",
                            0, 500);
                    // The helper may return no snackbar, so it is shown only when one was created.
                    if (snackbar != null) {
                        snackbar.show();
                    }
                    // Returning here skips building the share intent.
                    NavigationHelper.findNavController(subscribeInviteFragment).popBackStack();
                    return;
                }
                // Builds a plain-text SEND intent and wraps it in a chooser, so the user picks
                // which app receives the invite text.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", str);
                subscribeInviteFragment.startActivity(Intent.createChooser(intent, "Share with:"));
                return;
        }
    }
}
