/*
 * Handles four clicks on the second setup step, with action picking the branch: 0 goes back, 1
 * opens currency choice, 2 opens a date picker for the fiscal year start, and any other value
 * opens a text dialog for the fiscal year title. The date and title dialogs start from the current
 * values read through BusinessSettingsViewModel.getSetting. Each dialog reports its result to a
 * listener built around this fragment.
 */
package app.business.callbacks;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.business.account.BusinessSettingsViewModel;
import app.business.account.CurrencyDataContinuation;
import app.datepicker.DatePickerDialogFragment;
import app.ui.ViewUtils;
import app.ui.click.InputDialog;
import app.ui.click.SelectionDialog;

import com.garvatia.aino.R;
import com.garvatia.aino.model.CalendarRange;
import com.garvatia.aino.model.FeatureItems;
import com.garvatia.aino.model.OptionModel;
import com.garvatia.aino.ui.business.fragment.StepTwoFragment;

import java.util.ArrayList;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

public final class StepTwoClickListener implements View.OnClickListener {
    public final int action;
    public final StepTwoFragment fragment;

    public StepTwoClickListener(StepTwoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0:
                StepTwoFragment this$0 = fragment;
                ComponentActivity activity = this$0.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 1:
                StepTwoFragment this$02 = fragment;
                final ArrayList<OptionModel> currencyOptions = this$02.currencyOptions;
                // The selection dialog opens only when currencyOptions already has entries; when
                // it is empty, this click starts a load and shows no dialog itself.
                if (!currencyOptions.isEmpty()) {
                    new SelectionDialog(
                            "واحد پول",
                            currencyOptions,
                            new CurrencyPickerCallback(this$02)
                    )
                            .show(this$02.getParentFragmentManager(), "CustomListDialog");
                }
                else {
                    // The flow runs CurrencyDataContinuation with the fragment's preferences on
                    // the IO dispatcher, while CurrencySelectCoroutine handles each emitted value
                    // on the collector's context.
                    CurrencyDataContinuation coroutineScope = new CurrencyDataContinuation(this$02.getPreferences());

                    // launchIn ties the collection to the view lifecycle scope, so it is cancelled
                    // when the fragment's view is destroyed.
                    FlowKt.launchIn(
                            FlowKt.onEach(
                                    FlowKt.flowOn(
                                            FlowKt.flow(coroutineScope),
                                            Dispatchers.getIO()
                                    ),
                                    new CurrencySelectCoroutine(this$02)
                            ),
                            LifecycleOwnerKt.getLifecycleScope(this$02.getViewLifecycleOwner())
                    );
                }
                break;
            case 2:
                StepTwoFragment this$03 = fragment;
                ViewUtils instance = ViewUtils.instance;
                // getClass() only throws if getPreferences() returns null; the value itself comes
                // from the static getSetting.
                this$03.getPreferences().getClass();
                String setting = BusinessSettingsViewModel.getSetting("FinancialYearStartDate");
                instance.getClass();
                new DatePickerDialogFragment(
                        ViewUtils.parseDbDateTime(setting),
                        CalendarRange.NONE,
                        new FiscalYearStartListener(this$03)
                ).show(this$03.getParentFragmentManager(), "DialogDatePickerFragment");
                break;
            default:
                StepTwoFragment this$04 = fragment;
                String negativeBtn = this$04.getString(R.string.cancel);
                this$04.getPreferences().getClass();
                // The current title prefills the input dialog, so the user edits the stored value
                // instead of typing it from scratch.
                String title = BusinessSettingsViewModel.getSetting("FinancialYearTitle");
                FeatureItems items = new FeatureItems (
                        "عنوان سال مالی",
                        "ثبت",
                        negativeBtn,
                        title,
                        "عنوان",
                        40,
                        97,
                        true
                );
                FiscalYearTitleListener listener = new FiscalYearTitleListener(this$04);
                InputDialog inputDialog = new InputDialog(0);
                inputDialog.setFeature(items);
                inputDialog.setListener(listener);
                inputDialog.show(this$04.getParentFragmentManager(), "CustomInputDialog");
        }
    }
}
