/*
 * Handles clicks for several fragments through one View.OnClickListener, choosing the behaviour
 * from the action id given at construction. Three ids lead back or up from their screens. Every
 * other id starts a subscription purchase request from a payment dialog: the entered code,
 * business and subscription ids and a store label are sent through a flow that runs on a
 * background dispatcher and is collected by the dialog's purchase handler.
 */
package app.document.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.invoice.details.InvoicePaymentTabFragment;
import app.invoice.details.InvoiceProductServiceTabFragment;
import app.invoice.details.InvoiceReceiveFragment;
import app.ui.DateTimeJsonAdapter;
import app.ui.UserSession;
import app.ui.ViewUtils;
import app.ui.binding.BusinessInformationBinding;
import app.ui.binding.FabListBinding;
import app.ui.binding.InvoiceViewBinding;
import app.ui.binding.PaymentReceiveViewBinding;
import app.ui.binding.SecurityLockFragmentBinding;
import app.ui.widget.PopupMenuHelper;
import app.ui.listeners.FragmentCallbacks;
import app.document.details.DocumentDetailsFragment;
import app.businessinfo.BusinessDoneHandler;
import app.businessinfo.FinancialSettingTabFragment;
import app.businessinfo.InvoiceLogoSettingTabFragment;
import app.setting.update.BusinessUpdateContinuation;
import app.setting.update.FinancialUpdateContinuation;
import app.setting.update.SettingViewModel;
import app.serialization.GsonBuilderFactory;
import app.serialization.GsonSerializer;
import app.util.CoroutineDispatchers;
import app.util.TypeConverters;
import app.style.StyleHelper;
import app.flow.CallableFlow;
import app.flow.CollectingFlow;
import app.flow.Flow2;
import app.navigation.ActivityNavigation;
import app.navigation.NavigationHelper;
import app.subscribe.AddSubscribeCoroutine;
import app.subscribe.SubscribeViewModel;
import app.exception.UnknownStateException;
import app.dao.FinancialYearDao;
import app.utils.EditableTextUtils;
import app.utils.StringUtils;
import app.utils.StringUtils2;
import app.filter2.FilterListAdapter;
import app.adapter.BaseListAdapter;
import app.product.customersellers.ProductCustomersSellersFragment;
import app.report2.SourceReportFragment;

import com.garvatia.aino.MainApplication;
import com.garvatia.aino.R;
import com.garvatia.aino.model.FilterCompare;
import com.garvatia.aino.model.FilterListModel;
import com.garvatia.aino.model.InvoiceItemsList;
import com.garvatia.aino.model.InvoiceUnitType;
import com.garvatia.aino.model.Market;
import com.garvatia.aino.model.ProductType;
import com.garvatia.aino.ui.MainUserFragment;
import com.garvatia.aino.ui.document.dialog.DialogAddDocumentItemFragment;
import com.garvatia.aino.ui.filter.DialogFilterFragment;
import com.garvatia.aino.ui.financial.list.FinancialYearFragment;
import com.garvatia.aino.ui.invoice.operation.dialog.DialogEditInvoiceItemFragment;
import com.garvatia.aino.ui.invoice.operation.prices.DialogAddInvoicePriceItemFragment;
import com.garvatia.aino.ui.invoice.operation.prices.InvoicePriceFragment;
import com.garvatia.aino.ui.invoice.view.InvoiceViewFragment;
import com.garvatia.aino.ui.payment.view.fragment.PaymentViewFragment;
import com.garvatia.aino.ui.product.fragment.DialogViewImageFragment;
import com.garvatia.aino.ui.product.fragment.ProductFragment;
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment;
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment;
import com.garvatia.aino.ui.report.contact.ContactReportFragment;
import com.garvatia.aino.ui.report.quatevio.JournalFragment;
import com.garvatia.aino.ui.setting.fragment.BusinessInformationFragment;
import com.garvatia.aino.ui.setting.fragment.PrintSettingFragment;
import com.garvatia.aino.ui.setting.fragment.PrintSettingTabFragment;
import com.garvatia.aino.ui.sort.DialogSortFragment;
import com.garvatia.aino.ui.source.fragment.SourceFragment;
import com.garvatia.aino.ui.subscribe.fragment.DialogSubscribePaymentFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * One instance serves one button, and the id and fragment passed to the constructor must agree,
 * because each branch casts the stored fragment to the type it expects.
 */
public final class FragmentClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick; any value other than 3, 15 or 26 falls to the
     * subscription purchase branch.
     */
    public final int actionId;

    /**
     * Cast in onClick to the fragment class for the action id, so a fragment of another class
     * makes the click throw ClassCastException.
     */
    public final Fragment fragment;

    public FragmentClickListener(int actionId, Fragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    /**
     * Each branch reads its own state from the fragment, so the listener holds nothing between
     * clicks.
     */
    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 3: {
                Fragment fragment = (FinancialYearFragment) this.fragment;

                // getActivity returns null once the fragment is detached, so the check keeps a
                // late click from throwing before onBackPressed runs.
                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            // Same back behaviour as id 3, but for a ReceiveFragment host.
            case 15: {
                Fragment fragment = (ReceiveFragment) this.fragment;

                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 26: {
                DialogSortFragment fragment = (DialogSortFragment) this.fragment;

                // Moves up through the navigation controller found for the sort dialog rather than
                // through the activity's back handling.
                NavigationHelper.findNavController(fragment).navigateUp();
                break;
            }
            // Reached by every id not listed above, which all must belong to a
            // DialogSubscribePaymentFragment.
            default: {
                TextInputEditText textInputEditText;
                Editable text;
                String str2;

                DialogSubscribePaymentFragment fragment = (DialogSubscribePaymentFragment) this.fragment;

                FabListBinding fabListBinding = fragment.binding;
                // Each link from binding to field to text may be null, and the chain stops at the
                // first missing one before any trim is attempted.
                String valueOf = String.valueOf((fabListBinding == null || (textInputEditText = (TextInputEditText) fabListBinding.codeInput) == null || (text = textInputEditText.getText()) == null) ? null : StringUtils2.trim(text));
                // Taken from the fragment's viewModel holder on each click, so every purchase uses
                // the view model current at that moment.
                SubscribeViewModel subscribeViewModel = (SubscribeViewModel) fragment.viewModel.getValue();
                long businessId = fragment.businessId;
                long subscribeId = fragment.subscribeId;
                Market market = MainApplication.market;
                // Maps the build's store to the label sent with the request: GOOGLE_PLAY becomes
                // "direct", BAZAAR "bazaar" and MYKET "myket"; any other market throws
                // UnknownStateException before any request is built, and a null market throws
                // NullPointerException at the switch.
                switch (market) {
                    case GOOGLE_PLAY:
                        str2 = "direct";
                        break;
                    case BAZAAR:
                        str2 = "bazaar";
                        break;
                    case MYKET:
                        str2 = "myket";
                        break;
                    default:
                        throw new UnknownStateException();
                }

                // Carries the business id, subscription id, store label and entered code together,
                // so the request always matches the dialog's current ids.
                AddSubscribeCoroutine coroutine = new AddSubscribeCoroutine(subscribeViewModel, businessId, subscribeId, str2, valueOf, null);
                // flowOn moves the coroutine's work onto the background dispatcher while the
                // collector stays in the launching scope.
                Flow2 b2 = StyleHelper.flowOn(new CallableFlow<Object>(coroutine), CoroutineDispatchers.background);
                // Each click launches a new collection, in a scope derived from the view lifecycle
                // owner; getViewLifecycleOwner throws IllegalStateException if the dialog has no
                // view at that point.
                StyleHelper.launchIn(new CollectingFlow<Object>(b2, new DialogSubscribePaymentFragment.PurchaseFlow(fragment, null)), TypeConverters.scopeOf(fragment.getViewLifecycleOwner()));
                break;
            }
        }
    }
}
