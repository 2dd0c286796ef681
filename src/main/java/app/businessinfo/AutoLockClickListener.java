/*
 * Handles two clicks on the security lock settings screen, chosen by kind. Kind 0 builds the list
 * of auto-lock timeout choices and opens it in a selection dialog whose callback goes back to the
 * fragment through AutoLockOptionListener. Any other kind opens the lock-choosing screen, but only
 * while the fragment reports a passcode as enabled.
 */
package app.businessinfo;

import android.os.Bundle;
import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.OptionModel;
import com.garvatia.aino.model.TimeOutAutoLock;
import com.garvatia.aino.ui.setting.fragment.SecurityLockSettingFragment;
import com.garvatia.aino.ui.setting.fragment.SecurityLockSettingFragment.AutoLockOptionListener;

import app.ui.click.SelectionDialog;

import java.util.ArrayList;

public final class AutoLockClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: 0 means the auto-lock picker, and any other value means the
     * passcode-change navigation.
     */
    public final int kind;
    public final SecurityLockSettingFragment obj;

    public AutoLockClickListener(SecurityLockSettingFragment view, int kind) {
        this.kind = kind;
        this.obj = view;
    }

    @Override
    public final void onClick(View view) {
        SecurityLockSettingFragment fragment = this.obj;
        switch (this.kind) {
            case 0: {
                ArrayList<OptionModel> list = new ArrayList<>();
                // Each option's id is the ordinal of its TimeOutAutoLock constant, so reordering
                // that enum changes the ids the dialog reports back. The order of add calls here
                // only sets the order in which options are shown.
                list.add(new OptionModel(TimeOutAutoLock.DISABLE.ordinal(),
                        "\u063a\u06cc\u0631 \u0641\u0639\u0627\u0644"));
                list.add(new OptionModel(TimeOutAutoLock.AFTER_ONE_MINUTE.ordinal(),
                        "\u067e\u0633 \u0627\u0632 1 \u062f\u0642\u06cc\u0642\u0647"));
                list.add(new OptionModel(TimeOutAutoLock.AFTER_FIVE_MINUTE.ordinal(),
                        "\u067e\u0633 \u0627\u0632 5 \u062f\u0642\u06cc\u0642\u0647"));
                list.add(new OptionModel(TimeOutAutoLock.AFTER_ONE_HOUR.ordinal(),
                        "\u067e\u0633 \u0627\u0632 1 \u0633\u0627\u0639\u062a"));
                list.add(new OptionModel(TimeOutAutoLock.AFTER_FIVE_HOUR.ordinal(),
                        "\u067e\u0633 \u0627\u0632 5 \u0633\u0627\u0639\u062a"));
                list.add(new OptionModel(TimeOutAutoLock.INSTANT.ordinal(), "\u0641\u0648\u0631\u06cc"));
                // The dialog goes into the child fragment manager under the tag
                // "CustomListDialog", so it belongs to this fragment rather than to the activity.
                new SelectionDialog("\u0642\u0641\u0644 \u062e\u0648\u062f\u06a9\u0627\u0631", list,
                        new AutoLockOptionListener(fragment)).show(fragment.getChildFragmentManager(), "CustomListDialog");
                return;
            }
            default: {
                // When no passcode is set this click does nothing at all.
                if (fragment.isPasscodeEnabled) {
                    Bundle bundle = new Bundle();
                    // The fragment's requestKey is forwarded under "request_key". Navigation uses
                    // this fragment's own nav controller.
                    bundle.putString("request_key", fragment.requestKey);
                    androidx.navigation.fragment.NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_securityLockSettingFragment_to_securityLockChooseFragment, bundle, null);
                }
                return;
            }
        }
    }
}
