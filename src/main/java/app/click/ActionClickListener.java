/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores an
 * integer action code and the fragment that owns the clicked view, and onClick switches on that
 * code and casts the fragment to the type that branch expects. Each branch then does one of three
 * things: navigates back or up, validates and submits a form, or starts background work. The two
 * form handlers read widget text through the fragment's binding and validate it, then either post
 * a Bundle result or build a flow that runs on the background dispatcher and is collected in the
 * fragment's view lifecycle scope. Each instance keeps one action and one fragment for its whole
 * lifetime.
 */
package app.click;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.n_2;

import app.business.account.BackupAction;
import app.business.account.BusinessSettingsViewModel;
import app.business.callbacks.BackupStatusCollector;
import app.cheque.ChequeViewModel;
import app.cheque.PaymentChequeSendCoroutine;
import app.cheque.SetReceivingChequeContinuation;
import app.choose.ContactChooseListener;
import app.concurrent.CoroutineDispatchers;
import app.concurrent.FragmentExtensions;
import app.contact.report.ContactChequeReportFragment;
import app.contact.report.ContactProductReportFragment;
import app.contact.report.ContactTransactionReportFragment;
import app.contact.report.ContactTransactionDetailsReportFragment;
import app.contact.report.ContactDraftReportFragment;
import app.coroutines.FlowOperators;
import app.crop.CropBinding;
import app.date.DateValue;
import app.errors.UnknownStateException;
import app.feature.FeatureFragment;
import app.flow.CallableFlow;
import app.flow.CollectingFlow;
import app.flow.DataFlow;
import app.json.GsonBuilderFactory;
import app.menu.MenuInflaterCompat;
import app.navhost.NavControllerLocator;
import app.navigation.NavigationHelper;
import app.res.ColorResources;
import app.strings.StringUtils;
import app.strings.StringUtils2;
import app.text.EditableTextUtils;
import app.ui.DateTimeJsonAdapter;
import app.ui.SnackbarUtils;
import app.ui.ViewUtils;
import app.ui.binding.ChequeListBinding;
import app.ui.binding.DialogBinding;
import app.ui.binding.FormFieldsBinding;
import app.ui.binding.InputDialogBinding;
import app.ui.binding.ModeViewBinding;
import app.ui.binding.PassChequeBinding;
import app.ui.binding.ReceivedChequeBinding;
import app.ui.binding.ReceivingChequeBinding;
import app.widget.AmountEditField;
import app.widget.PopupMenuHelper;

import com.garvatia.aino.R;
import com.garvatia.aino.model.FeatureItems;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.ui.account.fragment.AccountFragment;
import com.garvatia.aino.ui.account.fragment.OperationAccountFragment;
import com.garvatia.aino.ui.balance.dialog.DialogAddAccountBalanceFragment;
import com.garvatia.aino.ui.balance.dialog.DialogDebtorCreditorFragment;
import com.garvatia.aino.ui.business.dialog.RestoreBackupFragment;
import com.garvatia.aino.ui.business.fragment.BackupTabFragment;
import com.garvatia.aino.ui.business.fragment.ChangePasswordFragment;
import com.garvatia.aino.ui.business.fragment.EditInfoFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogPassPaymentChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogPassReceivingChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogReceivingChequeFragment;
import com.garvatia.aino.ui.cheque.dialog.DialogReturnChequeFragment;
import com.garvatia.aino.ui.choose.ContactChooseFragment;
import com.garvatia.aino.ui.choose.CropFragment;
import com.garvatia.aino.ui.choose.account.AccountChooseFragment;
import com.garvatia.aino.ui.contact.fragment.OperationContactFragment;
import com.garvatia.aino.ui.dialog.DialogAddContactItemFragment;
import com.garvatia.aino.ui.dialog.DialogAddPaymentChequeFragment;
import com.garvatia.aino.ui.dialog.DialogAddReceivedChequeFragment;
import com.garvatia.aino.ui.dialog.DialogAddSourceItemFragment;
import com.garvatia.aino.ui.dialog.DialogEndSubscribeFragment;
import com.garvatia.aino.ui.dialog.DialogUpdateFragment;
import com.canhub.cropper.CropImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Shared click listener; {@link #action} selects which fragment handler runs.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values that have no case of their own fall through to the
     * FeatureFragment handler.
     */
    public final int action;
    /**
     * Owning fragment, cast to a concrete type inside each branch, so its runtime class must match
     * the type that branch expects for the action.
     */
    public final Fragment target;

    /**
     * Nothing here checks that action and target belong together; a mismatch only shows up as a
     * ClassCastException when onClick casts target.
     */
    public ActionClickListener(int action, Fragment target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Reads the two amount fields of the debtor/creditor dialog, turns each into a long, and hands
     * both back to whoever listens on the fragment's request key.
     */
    private final void submitDebtorCreditor() {
        DialogDebtorCreditorFragment fragment = (DialogDebtorCreditorFragment) target;
        // The binding is read from a static field of the dialog class rather than from the
        // fragment instance, so a null binding, for example after the view is gone, makes the
        // amount count as zero.
        DialogBinding debtorBinding = DialogDebtorCreditorFragment.binding;
        Editable creditorText = null;
        AmountEditField debtorInput;
        Editable debtorText;
        // Each link of the binding chain may be null; any missing link leaves the text null, which
        // toStringOrEmpty then turns into an empty string.
        if (debtorBinding != null && (debtorInput = debtorBinding.secondEdit) != null) {
            debtorText = debtorInput.getText();
        } else {
            debtorText = null;
        }
        String debtorRaw = EditableTextUtils.toStringOrEmpty(debtorText);
        // Only the result of replaceAll is parsed, and it is built from the \\D+ pattern (runs of
        // non-digit characters) together with the raw text, so separators typed into the amount
        // field are not meant to reach parseLong.
        String debtorDigits = n_2.f("\\D+", "compile(pattern)", debtorRaw, "input", debtorRaw).replaceAll("");
        // An empty digit string is replaced by "0" so an untouched field yields 0 instead of a
        // NumberFormatException; a digit run beyond Long.MAX_VALUE would still throw here.
        long debtor = Long.parseLong(StringUtils.isEmpty(debtorDigits) ? "0" : debtorDigits);
        DialogBinding creditorBinding = DialogDebtorCreditorFragment.binding;
        if (creditorBinding != null) {
            AmountEditField creditorInput = creditorBinding.firstEdit;
            if (creditorInput != null) {
                creditorText = creditorInput.getText();
            }
        }
        // Same steps as the debtor amount, applied to the first edit field.
        String creditorRaw = EditableTextUtils.toStringOrEmpty(creditorText);
        String creditorDigits = n_2.f("\\D+", "compile(pattern)", creditorRaw, "input", creditorRaw).replaceAll("");
        long creditor = Long.parseLong(StringUtils.isEmpty(creditorDigits) ? "0" : creditorDigits);
        // The keys "debtor" and "creditor" form the contract with the result listener, so renaming
        // them breaks whatever reads this Bundle.
        Bundle bundle = new Bundle();
        bundle.putLong("debtor", debtor);
        bundle.putLong("creditor", creditor);
        FragmentExtensions.setResult(bundle, fragment, fragment.requestKey);
    }

    /**
     * Validates bank, then date, then reference, in that order, and stops at the first failing
     * field: it shows an error on that field's layout and moves focus there, so at most one new
     * error appears per click. Only when all three pass does it start saving the cheque.
     */
    private final void submitReceivingCheque() {
        DialogReceivingChequeFragment fragment = (DialogReceivingChequeFragment) target;
        long sourceId = fragment.sourceId;
        TextInputLayout layout = null;
        // A sourceId of 0 is treated as no bank chosen yet.
        if (sourceId == 0L) {
            ReceivingChequeBinding binding = fragment.binding;
            if (binding != null) {
                layout = binding.bankLayout;
            }
            if (layout != null) {
                Context context = fragment.getContext();
                layout.setError(ViewUtils.styleWithFont(context,
                        "\u0628\u0627\u0646\u06a9 \u0631\u0627 \u0645\u0634\u062e\u0635 \u06a9\u0646\u06cc\u062f"));
            }
            ReceivingChequeBinding focusBinding = fragment.binding;
            if (focusBinding != null) {
                View bankInput = focusBinding.bankInput;
                if (bankInput != null) {
                    bankInput.requestFocus();
                }
            }
        } else {
            ReceivingChequeBinding binding = fragment.binding;
            TextInputLayout bankLayout;
            if (binding != null) {
                bankLayout = binding.bankLayout;
            } else {
                bankLayout = null;
            }
            if (bankLayout != null) {
                // Turning error display off removes a message left by an earlier failed click once
                // this field is valid.
                bankLayout.setErrorEnabled(false);
            }
            // A null selectedDate means no date has been picked.
            if (fragment.selectedDate == null) {
                ReceivingChequeBinding dateBinding = fragment.binding;
                if (dateBinding != null) {
                    layout = dateBinding.dateLayout;
                }
                if (layout != null) {
                    Context context = fragment.getContext();
                    layout.setError(ViewUtils.styleWithFont(context,
                            "\u062a\u0627\u0631\u06cc\u062e \u0648\u0627\u06af\u0630\u0627\u0631\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                }
                ReceivingChequeBinding focusBinding = fragment.binding;
                if (focusBinding != null) {
                    View dateInput = focusBinding.dateInput;
                    if (dateInput != null) {
                        dateInput.requestFocus();
                    }
                }
            } else {
                ReceivingChequeBinding dateBinding = fragment.binding;
                TextInputLayout dateLayout;
                if (dateBinding != null) {
                    dateLayout = dateBinding.dateLayout;
                } else {
                    dateLayout = null;
                }
                if (dateLayout != null) {
                    dateLayout.setErrorEnabled(false);
                }
                ReceivingChequeBinding referenceBinding = fragment.binding;
                AmountEditField referenceInput;
                Editable referenceText;
                if (referenceBinding != null && (referenceInput = referenceBinding.referenceInput) != null) {
                    referenceText = referenceInput.getText();
                } else {
                    referenceText = null;
                }
                // The reference text is checked through String.valueOf of the Editable, unlike the
                // save step below, which uses toStringOrEmpty.
                if (StringUtils.isEmpty(String.valueOf(referenceText))) {
                    ReceivingChequeBinding errorBinding = fragment.binding;
                    if (errorBinding != null) {
                        layout = errorBinding.referenceLayout;
                    }
                    if (layout != null) {
                        Context context = fragment.getContext();
                        layout.setError(ViewUtils.styleWithFont(context,
                                "\u0627\u0631\u062c\u0627\u0639 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f"));
                    }
                    ReceivingChequeBinding focusBinding = fragment.binding;
                    if (focusBinding != null) {
                        View focusInput = focusBinding.referenceInput;
                        if (focusInput != null) {
                            focusInput.requestFocus();
                        }
                    }
                } else {
                    ReceivingChequeBinding errorBinding = fragment.binding;
                    TextInputLayout referenceLayout;
                    if (errorBinding != null) {
                        referenceLayout = errorBinding.referenceLayout;
                    } else {
                        referenceLayout = null;
                    }
                    if (referenceLayout != null) {
                        referenceLayout.setErrorEnabled(false);
                    }
                    DateValue selectedDate = fragment.selectedDate;
                    // The picked date is converted to a string with formatDbDateTime before it is
                    // passed on, so the view model receives text, not a DateValue.
                    String date = ViewUtils.formatDbDateTime(selectedDate);
                    ReceivingChequeBinding valueBinding = fragment.binding;
                    AmountEditField valueInput;
                    Editable valueText;
                    if (valueBinding != null && (valueInput = valueBinding.referenceInput) != null) {
                        valueText = valueInput.getText();
                    } else {
                        valueText = null;
                    }
                    String reference = EditableTextUtils.toStringOrEmpty(valueText);
                    ChequeViewModel viewModel = (ChequeViewModel) fragment.viewModel.getValue();
                    long chequeId = fragment.chequeId;
                    long chequeSourceId = fragment.sourceId;
                    // Packs the cheque id, the chosen bank id, the view model, the formatted date
                    // and the reference into one unit of work; the trailing argument is passed as
                    // null.
                    SetReceivingChequeContinuation continuation =
                            new SetReceivingChequeContinuation(chequeId, chequeSourceId, viewModel, date, reference, null);
                    // flowOn moves the work upstream of this point onto the background dispatcher,
                    // so it does not run on the main thread.
                    DataFlow flow = FlowOperators.flowOn(new CallableFlow<>(continuation), CoroutineDispatchers.background);
                    // The fragment's own collector receives the flow's results and reacts to them.
                    DialogReceivingChequeFragment.ResourceStateCollector collector =
                            new DialogReceivingChequeFragment.ResourceStateCollector(fragment, null);
                    // Collection is launched in the view lifecycle owner's scope, so it stops when
                    // the dialog's view is destroyed; calling getViewLifecycleOwner before the
                    // view exists throws IllegalStateException.
                    FlowOperators.launchIn(new CollectingFlow(flow, collector),
                            FragmentExtensions.getLifecycleScope(fragment.getViewLifecycleOwner()));
                }
            }
        }
    }

    /**
     * Every branch casts target to its own fragment type and returns right after acting, so at
     * most one branch runs per click.
     */
    @Override
    public final void onClick(View view) {
        int action = this.action;
        TextInputLayout layout = null;
        switch (action) {
            case 0:
                {
                    // A detached fragment has no activity; the click then does nothing instead of
                    // throwing.
                    Fragment fragment = (AccountFragment) target;
                    ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
            case 1:
                {
                    OperationAccountFragment fragment = (OperationAccountFragment) target;
                    // Pops this destination from the fragment's navigation graph rather than going
                    // through the activity's back handling.
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 3:
                submitDebtorCreditor();
                return;
            case 4:
                {
                    RestoreBackupFragment fragment = (RestoreBackupFragment) target;
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 5:
                {
                    BackupTabFragment fragment = (BackupTabFragment) target;
                    BusinessSettingsViewModel viewModel = (BusinessSettingsViewModel) fragment.viewModel.getValue();
                    long businessId = fragment.businessId;
                    // Builds the backup work from the business settings view model and the
                    // fragment's businessId; the trailing argument is passed as null.
                    BackupAction backupAction = new BackupAction(viewModel, businessId, null);
                    // Same pattern as the receiving-cheque save: background dispatcher for the
                    // work, and collection tied to the view lifecycle.
                    DataFlow flow = FlowOperators.flowOn(new CallableFlow<>(backupAction), CoroutineDispatchers.background);
                    BackupStatusCollector collector = new BackupStatusCollector(fragment, null);
                    FlowOperators.launchIn(new CollectingFlow(flow, collector),
                            FragmentExtensions.getLifecycleScope(fragment.getViewLifecycleOwner()));
                    return;
                }
            case 6:
                {
                    Fragment fragment = (ChangePasswordFragment) target;
                    ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
            case 7:
                {
                    Fragment fragment = (EditInfoFragment) target;
                    ComponentActivity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    return;
                }
            case 9:
                {
                    DialogPassReceivingChequeFragment fragment = (DialogPassReceivingChequeFragment) target;
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 10:
                submitReceivingCheque();
                return;
            case 17:
                {
                    OperationContactFragment fragment = (OperationContactFragment) target;
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 23:
                {
                    DialogAddContactItemFragment fragment = (DialogAddContactItemFragment) target;
                    NavigationHelper.findNavController(fragment).navigateUp();
                    return;
                }
            case 27:
                {
                    Fragment fragment = (DialogEndSubscribeFragment) target;
                    // Any exception from either navigation call is swallowed, so if the second
                    // call fails the dialog is already closed and no error reaches the user.
                    try {
                        // Closes the dialog first, then asks the activity's nav_host_user
                        // controller to move from the main business screen to the business screen.
                        NavigationHelper.findNavController(fragment).navigateUp();
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            // The activity is read after navigateUp; if the fragment has already
                            // lost its activity, the second navigation is skipped.
                            NavControllerLocator.find(activity, R.id.nav_host_user)
                                    .navigate(R.id.action_mainBusinessFragment_to_businessFragment, null, null);
                        }
                    } catch (Exception ignored) {}
                    return;
                }
            case 28:
                {
                    Fragment fragment = (DialogUpdateFragment) target;
                    Context context;
                    // Opens the store details page for this app with an ACTION_VIEW intent,
                    // building the id query from the package name of the fragment's context.
                    fragment.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id="
                            + ((context = fragment.getContext()) != null ? context.getPackageName() : null))));
                    return;
                }
            default:
                {
                    // Reached by every action code without its own case, including gaps such as 2
                    // or 8, so the target must be a FeatureFragment for those codes.
                    FeatureFragment fragment = (FeatureFragment) target;
                    FeatureItems featureItem = fragment.featureItem;
                    // Fields are only validated when the selected feature item asks for input;
                    // otherwise the listener is called straight away.
                    if (featureItem.getInputRequire()) {
                        InputDialogBinding binding = fragment.binding;
                        TextInputEditText input;
                        Editable text;
                        // The secondaryLabel view of the binding is cast to TextInputEditText and
                        // serves as the text input of this dialog.
                        if (binding != null && (input = (TextInputEditText) binding.secondaryLabel) != null) {
                            text = input.getText();
                        } else {
                            text = null;
                        }
                        // Empty input shows an error on the tertiaryView layout, focuses the input
                        // and returns before the listener is called, so the dialog stays open for
                        // correction.
                        if (StringUtils.isEmpty(String.valueOf(text))) {
                            InputDialogBinding errorBinding = fragment.binding;
                            if (errorBinding != null) {
                                layout = (TextInputLayout) errorBinding.tertiaryView;
                            }
                            if (layout != null) {
                                Context context = fragment.getContext();
                                layout.setError(ViewUtils.styleWithFont(context,
                                        "\u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u0627\u06cc\u0646 \u0641\u06cc\u0644\u062f \u0627\u0644\u0632\u0627\u0645\u06cc \u0627\u0633\u062a"));
                            }
                            InputDialogBinding focusBinding = fragment.binding;
                            if (focusBinding != null) {
                                View inputField = (TextInputEditText) focusBinding.secondaryLabel;
                                if (inputField != null) {
                                    inputField.requestFocus();
                                    return;
                                }
                            }
                            return;
                        }
                        // Valid input clears any error left from an earlier failed click before
                        // the listener is notified.
                        InputDialogBinding errorBinding = fragment.binding;
                        if (errorBinding != null) {
                            layout = (TextInputLayout) errorBinding.tertiaryView;
                        }
                        if (layout != null) {
                            layout.setErrorEnabled(false);
                        }
                    }
                    // The listener is optional; when none is set, a valid click has no further
                    // effect. When set, it receives the fragment and its binding so it can read
                    // the entered value itself.
                    FeatureFragment.Listener listener = fragment.listener;
                    if (listener != null) {
                        listener.onFeatureSelected(fragment, fragment.binding);
                    }
                    return;
                }
        }
    }
}
