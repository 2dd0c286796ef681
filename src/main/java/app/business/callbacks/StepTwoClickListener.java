package app.business.callbacks;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.business.account.BusinessSettingsViewModel;
import app.business.account.CurrencyDataContinuation;
import app.coroutines.DispatcherProvider;
import app.coroutines.ScopeHelper;
import app.coroutines.flow.CallableFlow;
import app.coroutines.flow.CollectingFlow;
import app.datepicker.DatePickerDialogFragment;
import app.dialog.InputDialog;
import app.dialog.SelectionDialog;
import app.ui.ViewUtils;
import app.util.StyleHelper;

import com.garvatia.aino.R;
import com.garvatia.aino.model.CalendarRange;
import com.garvatia.aino.model.FeatureItems;
import com.garvatia.aino.model.OptionModel;
import com.garvatia.aino.ui.business.fragment.StepTwoFragment;

import java.util.ArrayList;

/**
 * Action 0 goes back, 1 picks currency, 2 picks fiscal-year start date, others edit the
 * fiscal-year title.
 */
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
                ComponentActivity activity = this$0.f();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case 1:
                StepTwoFragment this$02 = fragment;
                final ArrayList<OptionModel> currencyOptions = this$02.currencyOptions;
                // Cached options are shown at once; when empty they are loaded on the IO
                // dispatcher and the dialog is opened once collected.
                if (!currencyOptions.isEmpty()) {
                    new SelectionDialog(
                            "واحد پول",
                            currencyOptions,
                            new CurrencyOptionListener(this$02)
                    )
                            .e0(this$02.g(), "CustomListDialog");
                }
                else {
                    CurrencyDataContinuation coroutineScope = new CurrencyDataContinuation(this$02.getPreferences(), null);

                    StyleHelper.launchIn(
                            new CollectingFlow(
                                    StyleHelper.flowOn(
                                            new CallableFlow<>(coroutineScope),
                                            DispatcherProvider.io
                                    ),
                                    new CurrencySelectCoroutine(this$02, null)
                            ),
                            ScopeHelper.lifecycleScope(this$02.p())
                    );
                }
                break;
            case 2:
                StepTwoFragment this$03 = fragment;
                ViewUtils instance = ViewUtils.instance;
                this$03.getPreferences().getClass();
                // The stored start date preselects the picker.
                String setting = BusinessSettingsViewModel.getSetting("FinancialYearStartDate");
                instance.getClass();
                new DatePickerDialogFragment(
                        ViewUtils.parseDbDateTime(setting),
                        CalendarRange.NONE,
                        new FiscalYearStartListener(this$03)
                ).e0(this$03.g(), "DialogDatePickerFragment");
                break;
            default:
                StepTwoFragment this$04 = fragment;
                String negativeBtn = this$04.o(R.string.cancel);
                this$04.getPreferences().getClass();
                String title = BusinessSettingsViewModel.getSetting("FinancialYearTitle");
                // The current title is prefilled; 40 and 97 are passed as given to the input
                // dialog.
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
                inputDialog.featureItems = items;
                // Items and listener must be set before showing, as the dialog reads them on
                // display.
                inputDialog.listener = listener;
                inputDialog.e0(this$04.g(), "CustomInputDialog");
        }
    }
}
