/*
 * Creates one listener per button of the group screen, holding the host fragment and the button
 * index that onClick switches on. Index 0 moves up the fragment's navigation stack. Every other
 * index, negative ones included, fills a FeatureItems with the dialog texts, shows an InputDialog,
 * and hands its result to a GroupDialogListener bound to the same fragment.
 */
package app.click.group;

import android.view.View;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FeatureItems;
import com.garvatia.aino.ui.choose.group.fragment.GroupFragment;

import app.ui.click.InputDialog;

import androidx.navigation.fragment.NavHostFragment;

/**
 * Group screen buttons, picked by index: 0 goes back, any other opens the new group input dialog.
 */
public final class GroupClickListener implements View.OnClickListener {
    public final int index;
    public final GroupFragment fragment;

    public GroupClickListener(GroupFragment groupFragment, int index) {
        this.index = index;
        this.fragment = groupFragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        GroupFragment groupFragment = this.fragment;
        switch (index) {
            case 0: {
                NavHostFragment.findNavController(groupFragment).navigateUp();
                return;
            }
            default: {
                // Only the cancel label is read from resources. The other texts and the three
                // trailing values are fixed and passed to FeatureItems as they stand.
                String cancelText = groupFragment.getString(R.string.cancel);
                FeatureItems items = new FeatureItems("\u06af\u0631\u0648\u0647 \u062c\u062f\u06cc\u062f",
                        "\u062b\u0628\u062a", cancelText, "", "\u0646\u0627\u0645 \u06af\u0631\u0648\u0647", 50, 97, true);
                GroupDialogListener callback = new GroupDialogListener(groupFragment);
                InputDialog inputDialog = new InputDialog(0);
                inputDialog.setFeature(items);
                inputDialog.setListener(callback);
                inputDialog.show(groupFragment.getParentFragmentManager(), "CustomInputDialog");
                return;
            }
        }
    }
}
