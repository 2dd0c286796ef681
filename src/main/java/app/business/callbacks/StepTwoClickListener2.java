/*
 * Turns a click into one of four behaviours chosen by the action code fixed at construction. Codes
 * 0 to 2 each open a dialog on the fragment's parent fragment manager: a three-option selection
 * list, an input prefilled from the FinancialTax setting, or a date picker opened on the stored
 * FinancialYearEndDate. Each of these dialogs hands its result to a listener bound to the same
 * fragment. Any other code reads the stored business and financial settings and passes them to an
 * AddBusinessAction. That action runs as a flow on the IO dispatcher, and its emissions go to
 * StepTwoResultCollector in the fragment view's lifecycle scope.
 */
package app.business.callbacks;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.garvatia.aino.R;
import com.garvatia.aino.model.CalendarRange;
import com.garvatia.aino.model.FeatureItems;
import com.garvatia.aino.model.OptionModel;
import com.garvatia.aino.ui.business.fragment.StepTwoFragment;

import app.business.account.AddBusinessAction;
import app.business.account.BusinessSettingsViewModel;
import app.datepicker.DatePickerDialogFragment;
import app.ui.ViewUtils;
import app.ui.click.InputDialog;
import app.ui.click.SelectionDialog;

import java.io.File;
import java.util.ArrayList;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import org.joda.time.DateTime;

public final class StepTwoClickListener2 implements View.OnClickListener {
    /**
     * Selects the onClick branch; only 0, 1 and 2 open dialogs, and every other value, negative
     * ones included, saves the business.
     */
    public final int action;
    public final StepTwoFragment fragment;

    public StepTwoClickListener2(StepTwoFragment stepTwoFragment, int action) {
        this.action = action;
        this.fragment = stepTwoFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StepTwoFragment fragment = this.fragment;
        switch (this.action) {
            case 0:
                // Options carry ids 0, 1 and 2 in display order, and the selection listener
                // receives whichever one the user picks.
                ArrayList arrayList = new ArrayList();
                arrayList.add(new OptionModel(0L, "FIFO"));
                arrayList.add(new OptionModel(1L, "LIFO"));
                arrayList.add(new OptionModel(2L, "\u0645\u06cc\u0627\u0646\u06af\u06cc\u0646 \u0645\u0648\u0632\u0648\u0646"));

                // onClick only shows the dialog and returns; the choice arrives later through
                // WarehouseEvaluationMethodListener, which holds the fragment.
                SelectionDialog selectionDialog = new SelectionDialog("\u0631\u0648\u0634 \u0627\u0631\u0632\u06cc\u0627\u0628\u06cc \u0627\u0646\u0628\u0627\u0631", arrayList, new WarehouseEvaluationMethodListener(fragment));
                selectionDialog.show(fragment.getParentFragmentManager(), "CustomListDialog");

                return;
            case 1:
                String string = fragment.getString(R.string.cancel);
                // The input opens on the current FinancialTax setting, with the cancel label taken
                // from string resources; the confirmed value goes to TaxInputCallback.
                FeatureItems featureItems = new FeatureItems("\u0646\u0631\u062e \u0645\u0627\u0644\u06cc\u0627\u062a \u0628\u0631 \u0627\u0631\u0632\u0634 \u0627\u0641\u0632\u0648\u062f\u0647", "\u062b\u0628\u062a", string, BusinessSettingsViewModel.getSetting("FinancialTax"), "\u062f\u0631\u0635\u062f \u0645\u0627\u0644\u06cc\u0627\u062a", 3, 2, true);
                TaxInputCallback taxInputCallback = new TaxInputCallback(fragment);
                InputDialog inputDialog = new InputDialog(0);
                // Feature and listener are both set before show is called, so the dialog is
                // configured by the time it is displayed.
                inputDialog.setFeature(featureItems);
                inputDialog.setListener(taxInputCallback);
                inputDialog.show(fragment.getParentFragmentManager(), "CustomInputDialog");
                return;
            case 2:
                // The picker starts on the stored fiscal year end, parsed from its database string
                // form and passed with CalendarRange.NONE; the picked date goes to
                // FiscalYearEndListener.
                DateTime endDate = ViewUtils.parseDbDateTime(BusinessSettingsViewModel.getSetting("FinancialYearEndDate"));
                CalendarRange calendarRange = CalendarRange.NONE;
                DatePickerDialogFragment dialogDatePickerFragment = new DatePickerDialogFragment(endDate, calendarRange, new FiscalYearEndListener(fragment));
                dialogDatePickerFragment.show(fragment.getParentFragmentManager(), "DialogDatePickerFragment");
                return;
            default:
                // Every setting is read and parsed here on the calling thread before any flow
                // starts, so only the AddBusinessAction body runs on the IO dispatcher.
                BusinessSettingsViewModel preferences = fragment.getPreferences();
                File file = BusinessSettingsViewModel.settingsFile;
                String setting = BusinessSettingsViewModel.getSetting("BusinessName");
                String setting2 = BusinessSettingsViewModel.getSetting("BusinessLegalName");
                // Integer.parseInt throws NumberFormatException if a stored numeric setting is
                // empty or not an integer; the exception escapes onClick and no flow is launched.
                int parseInt = Integer.parseInt(BusinessSettingsViewModel.getSetting("BusinessType"));
                String setting3 = BusinessSettingsViewModel.getSetting("BusinessActivity");
                String setting4 = BusinessSettingsViewModel.getSetting("BusinessNationalId");
                String setting5 = BusinessSettingsViewModel.getSetting("BusinessEconomicCode");
                String setting6 = BusinessSettingsViewModel.getSetting("BusinessRegistrationNumber");
                String setting7 = BusinessSettingsViewModel.getSetting("BusinessCountry");
                String setting8 = BusinessSettingsViewModel.getSetting("BusinessArea");
                String setting9 = BusinessSettingsViewModel.getSetting("BusinessCity");
                String setting10 = BusinessSettingsViewModel.getSetting("BusinessPostalCode");
                String setting11 = BusinessSettingsViewModel.getSetting("BusinessAddress");
                String setting12 = BusinessSettingsViewModel.getSetting("BusinessPhone");
                String setting13 = BusinessSettingsViewModel.getSetting("BusinessFax");
                String setting14 = BusinessSettingsViewModel.getSetting("BusinessWebsite");
                String setting15 = BusinessSettingsViewModel.getSetting("BusinessEmail");
                // FinancialTax, FinancialCurrency, FinancialWarehouseType and
                // FinancialWarehouseEvaluationMethod must all hold integer strings for the same
                // reason.
                int parseInt2 = Integer.parseInt(BusinessSettingsViewModel.getSetting("FinancialTax"));
                int parseInt3 = Integer.parseInt(BusinessSettingsViewModel.getSetting("FinancialCurrency"));
                int parseInt4 = Integer.parseInt(BusinessSettingsViewModel.getSetting("FinancialWarehouseType"));
                int parseInt5 = Integer.parseInt(BusinessSettingsViewModel.getSetting("FinancialWarehouseEvaluationMethod"));
                String setting16 = BusinessSettingsViewModel.getSetting("FinancialYearTitle");
                String setting17 = BusinessSettingsViewModel.getSetting("FinancialYearStartDate");
                // Runs the add-business action as a flow and collects its result with StepTwoResultCollector
                FlowKt.launchIn(FlowKt.onEach(FlowKt.flowOn(FlowKt.flow(new AddBusinessAction(preferences, file, setting, setting2, parseInt, setting3, setting4, setting5, setting6, setting7, setting8, setting9, setting10, setting12, setting13, setting11, setting14, setting15, parseInt2, parseInt3, parseInt4, parseInt5, setting16, setting17, BusinessSettingsViewModel.getSetting("FinancialYearEndDate"))), Dispatchers.getIO()), new StepTwoResultCollector(fragment)), LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()));
                // onClick returns as soon as the flow is launched, before the business is added.
                // Because the scope belongs to the fragment's view lifecycle owner, the work is
                // cancelled if that view is destroyed first.
                return;
        }
    }
}
