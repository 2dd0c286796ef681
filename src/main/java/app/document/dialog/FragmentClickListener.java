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
import app.ui.JsonTypeAdapterFactory;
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
import app.product.customersellers.ProductReportFragment2;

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
import com.garvatia.aino.ui.product.fragment.DialogViewImageFragment;
import com.garvatia.aino.ui.product.fragment.ProductFragment;
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment;
import com.garvatia.aino.ui.report.ShowTransactionsFragment;
import com.garvatia.aino.ui.report.balancesheet.BalanceSheetFragment;
import com.garvatia.aino.ui.report.contact.ContactReportFragment;
import com.garvatia.aino.ui.report.quatevio.QuateVioFragment;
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
 * One click listener shared by many screens; actionId picks the branch and fixes which Fragment
 * subclass the stored fragment must be, since each branch casts it without a check and a mismatch
 * throws ClassCastException.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int actionId;

    public final Fragment fragment;

    public FragmentClickListener(int actionId, Fragment fragment) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Every id from 0 to 28 has its own branch, and any other id falls to the default branch,
        // which treats the fragment as the subscription payment dialog.
        switch (actionId) {
            case 3: {
                Fragment fragment = (FinancialYearFragment) this.fragment;

                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 7: {
                Fragment fragment = (InvoiceViewFragment) this.fragment;

                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 8: {
                InvoicePaymentTabFragment fragment = (InvoicePaymentTabFragment) this.fragment;
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment != null) {
                    InvoiceViewBinding invoiceViewBinding = invoiceViewFragment.binding;
                    // The more menu is shown by the parent invoice view, anchored to its primary
                    // more button; nothing happens while the parent reference is null.
                    invoiceViewFragment.showMoreMenu(null, invoiceViewBinding != null ? (MaterialButton) invoiceViewBinding.moreButton : null);
                }
                break;
            }
            case 9: {
                InvoiceProductServiceTabFragment fragment = (InvoiceProductServiceTabFragment) this.fragment;
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment != null) {
                    InvoiceViewBinding invoiceViewBinding = invoiceViewFragment.binding;
                    // This tab anchors the menu to the secondary more button.
                    invoiceViewFragment.showMoreMenu(null, invoiceViewBinding != null ? (MaterialButton) invoiceViewBinding.secondaryMoreButton : null);
                }
                break;
            }
            case 10: {
                InvoiceReceiveFragment fragment = (InvoiceReceiveFragment) this.fragment;
                InvoiceViewFragment invoiceViewFragment = fragment.invoiceViewFragment;
                if (invoiceViewFragment != null) {
                    InvoiceViewBinding invoiceViewBinding = invoiceViewFragment.binding;
                    invoiceViewFragment.showMoreMenu(null, invoiceViewBinding != null ? (MaterialButton) invoiceViewBinding.moreButton : null);
                }
                break;
            }
            case 12: {
                DialogViewImageFragment fragment = (DialogViewImageFragment) this.fragment;

                NavigationHelper.findNavController(fragment).navigateUp();
                break;
            }
            case 14: {
                ProductReportFragment2 fragment = (ProductReportFragment2) this.fragment;

                try {
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("request_key", fragment.listResultKey);
                    GsonBuilderFactory gsonBuilderFactory2 = new GsonBuilderFactory();
                    gsonBuilderFactory2.registerTypeAdapterFactory(new JsonTypeAdapterFactory());
                    bundle4.putString("list", gsonBuilderFactory2.create().toJson(fragment.getViewModel().filters));
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_productViewFragment_to_dialogFilterFragment, bundle4, null);
                } catch (Exception e4) {
                }
                break;
            }
            case 15: {
                Fragment fragment = (ReceiveFragment) this.fragment;

                ComponentActivity activity = fragment.getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            }
            case 19: {
                ContactReportFragment fragment = (ContactReportFragment) this.fragment;

                try {
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("request_key", fragment.listRequestKey);
                    GsonBuilderFactory gsonBuilderFactory4 = new GsonBuilderFactory();
                    gsonBuilderFactory4.registerTypeAdapterFactory(new JsonTypeAdapterFactory());
                    bundle7.putString("list", gsonBuilderFactory4.create().toJson(fragment.getViewModel().filters));
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_contactReportFragment_to_dialogFilterFragment, bundle7, null);
                } catch (Exception e7) {
                }
                break;
            }
            case 20: {
                QuateVioFragment fragment = (QuateVioFragment) this.fragment;

                try {
                    Bundle bundle8 = new Bundle();
                    bundle8.putString("request_key", fragment.listRequestKey);
                    GsonBuilderFactory gsonBuilderFactory5 = new GsonBuilderFactory();
                    gsonBuilderFactory5.registerTypeAdapterFactory(new JsonTypeAdapterFactory());
                    bundle8.putString("list", gsonBuilderFactory5.create().toJson(fragment.getViewModel().filters));
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_quateVioFragment_to_dialogFilterFragment, bundle8, null);
                } catch (Exception e8) {
                }
                break;
            }
            case 25: {
                ViewGroup group;
                CompoundButton switchButton2;

                PrintSettingTabFragment fragment = (PrintSettingTabFragment) this.fragment;

                SecurityLockFragmentBinding securityLockFragmentBinding = fragment.binding;
                // This branch toggles the switch: when it is checked, it is cleared and the
                // options group is hidden (8 is View.GONE); otherwise it is checked and the group
                // is shown (0 is View.VISIBLE).
                if (!(securityLockFragmentBinding == null || (switchButton2 = (SwitchButton) securityLockFragmentBinding.enableSwitch) == null || !switchButton2.isChecked())) {
                    SecurityLockFragmentBinding securityLockFragmentBinding2 = fragment.binding;
                    SwitchButton switchButton3 = securityLockFragmentBinding2 != null ? (SwitchButton) securityLockFragmentBinding2.enableSwitch : null;
                    if (switchButton3 != null) {
                        switchButton3.setChecked(false);
                    }
                    SecurityLockFragmentBinding securityLockFragmentBinding3 = fragment.binding;
                    group = securityLockFragmentBinding3 != null ? securityLockFragmentBinding3.optionsGroup : null;
                    if (group != null) {
                        group.setVisibility(8);
                    }
                    break;
                }

                SecurityLockFragmentBinding securityLockFragmentBinding4 = fragment.binding;
                SwitchButton switchButton4 = securityLockFragmentBinding4 != null ? (SwitchButton) securityLockFragmentBinding4.enableSwitch : null;
                if (switchButton4 != null) {
                    switchButton4.setChecked(true);
                }
                SecurityLockFragmentBinding securityLockFragmentBinding5 = fragment.binding;
                group = securityLockFragmentBinding5 != null ? securityLockFragmentBinding5.optionsGroup : null;
                if (group != null) {
                    group.setVisibility(0);
                    break;
                }
                break;
            }
            case 26: {
                DialogSortFragment fragment = (DialogSortFragment) this.fragment;

                NavigationHelper.findNavController(fragment).navigateUp();
                break;
            }
            default: {
                TextInputEditText textInputEditText;
                Editable text;
                String str2;

                DialogSubscribePaymentFragment fragment = (DialogSubscribePaymentFragment) this.fragment;

                FabListBinding fabListBinding = fragment.binding;
                // The code is trimmed; when the binding, field or text is missing, String.valueOf
                // turns the null into the string "null".
                String valueOf = String.valueOf((fabListBinding == null || (textInputEditText = (TextInputEditText) fabListBinding.codeInput) == null || (text = textInputEditText.getText()) == null) ? null : StringUtils2.trim(text));
                SubscribeViewModel subscribeViewModel = (SubscribeViewModel) fragment.viewModel.getValue();
                long businessId = fragment.businessId;
                long subscribeId = fragment.subscribeId;
                Market market = MainApplication.market;
                // Each supported market maps to the store name sent with the subscription; any
                // other market throws UnknownStateException before the request starts.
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

                // The subscription request runs in the background, and PurchaseFlow handles its
                // result while the dialog's view exists.
                AddSubscribeCoroutine coroutine = new AddSubscribeCoroutine(subscribeViewModel, businessId, subscribeId, str2, valueOf, null);
                Flow2 b2 = StyleHelper.flowOn(new CallableFlow<Object>(coroutine), CoroutineDispatchers.background);
                StyleHelper.launchIn(new CollectingFlow<Object>(b2, new DialogSubscribePaymentFragment.PurchaseFlow(fragment, null)), TypeConverters.scopeOf(fragment.getViewLifecycleOwner()));
                break;
            }
        }
    }
}
