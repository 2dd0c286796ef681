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
import com.garvatia.aino.ui.product.fragment.ProductFragment;
import com.garvatia.aino.ui.receive.list.fragment.ReceiveFragment;
import com.garvatia.aino.ui.receive.view.fragment.ReceiveViewFragment;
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
            case 4: {
                EditText editText;
                CompoundButton compoundButton;
                TextView textView;
                AppCompatSpinner spinner;

                DialogEditInvoiceItemFragment fragment = (DialogEditInvoiceItemFragment) this.fragment;

                PaymentReceiveViewBinding paymentReceiveViewBinding = fragment.binding;
                // The description is required; blank input shows an error and moves focus to that
                // field.
                if (StringUtils.isBlank(String.valueOf((paymentReceiveViewBinding == null || (editText = (TextInputEditText) paymentReceiveViewBinding.descriptionInput) == null) ? null : editText.getText()))) {
                    PaymentReceiveViewBinding paymentReceiveViewBinding2 = fragment.binding;
                    TextInputLayout textInputLayout = paymentReceiveViewBinding2 != null ? (TextInputLayout) paymentReceiveViewBinding2.descriptionLayout : null;
                    if (textInputLayout != null) {
                        textInputLayout.setError(ViewUtils.styleWithFont(fragment.getContext(), "شرح آیتم را وارد کنید"));
                    }
                    PaymentReceiveViewBinding paymentReceiveViewBinding3 = fragment.binding;
                    if (paymentReceiveViewBinding3 != null && (editText = (TextInputEditText) paymentReceiveViewBinding3.descriptionInput) != null) {
                        editText.requestFocus();
                    }
                } else {
                    PaymentReceiveViewBinding paymentReceiveViewBinding4 = fragment.binding;
                    TextInputLayout textInputLayout2 = paymentReceiveViewBinding4 != null ? (TextInputLayout) paymentReceiveViewBinding4.descriptionLayout : null;
                    if (textInputLayout2 != null) {
                        textInputLayout2.setErrorEnabled(false);
                    }
                    PaymentReceiveViewBinding paymentReceiveViewBinding5 = fragment.binding;
                    String replace = Pattern.compile(",").matcher(String.valueOf((paymentReceiveViewBinding5 == null || (editText = (TextInputEditText) paymentReceiveViewBinding5.countInput) == null) ? null : editText.getText())).replaceAll("");
                    // A blank count is read as zero, and zero or a negative count is rejected; for
                    // example "1,250" becomes "1250" after the commas are removed and passes,
                    // while "0" or "" stops the save here.
                    if ((StringUtils.isBlank(replace) ? BigDecimal.ZERO : new BigDecimal(StringUtils2.trim(replace).toString())).compareTo(BigDecimal.ZERO) <= 0) {
                        PaymentReceiveViewBinding paymentReceiveViewBinding6 = fragment.binding;
                        TextInputLayout textInputLayout3 = paymentReceiveViewBinding6 != null ? (TextInputLayout) paymentReceiveViewBinding6.countLayout : null;
                        if (textInputLayout3 != null) {
                            textInputLayout3.setError(ViewUtils.styleWithFont(fragment.getContext(), "تعداد را وارد کنید"));
                        }
                        PaymentReceiveViewBinding paymentReceiveViewBinding7 = fragment.binding;
                        if (paymentReceiveViewBinding7 != null && (editText = (TextInputEditText) paymentReceiveViewBinding7.countInput) != null) {
                            editText.requestFocus();
                        }
                    } else {
                        PaymentReceiveViewBinding paymentReceiveViewBinding8 = fragment.binding;
                        TextInputLayout textInputLayout4 = paymentReceiveViewBinding8 != null ? (TextInputLayout) paymentReceiveViewBinding8.countLayout : null;
                        if (textInputLayout4 != null) {
                            textInputLayout4.setErrorEnabled(false);
                        }
                        PaymentReceiveViewBinding paymentReceiveViewBinding9 = fragment.binding;
                        String description = EditableTextUtils.asString((paymentReceiveViewBinding9 == null || (editText = (TextInputEditText) paymentReceiveViewBinding9.descriptionInput) == null) ? null : editText.getText());
                        PaymentReceiveViewBinding paymentReceiveViewBinding10 = fragment.binding;
                        String replace2 = Pattern.compile(",").matcher(String.valueOf((paymentReceiveViewBinding10 == null || (editText = (TextInputEditText) paymentReceiveViewBinding10.countInput) == null) ? null : editText.getText())).replaceAll("");
                        // The count is parsed again after validation; if the field held characters
                        // other than digits, sign and decimal point besides commas, BigDecimal
                        // throws NumberFormatException, and no catch surrounds this branch.
                        BigDecimal bigDecimal = new BigDecimal(StringUtils2.trim(StringUtils.isBlank(replace2) ? "0" : replace2).toString());
                        PaymentReceiveViewBinding paymentReceiveViewBinding11 = fragment.binding;
                        // Price, discount, tax amount and total keep only their digits, so
                        // grouping marks, currency text and a minus sign are all dropped; for
                        // example "-12,500 ریال" becomes 12500. A blank result is read as 0.
                        String replace3 = Pattern.compile("\\D+").matcher(EditableTextUtils.asString((paymentReceiveViewBinding11 == null || (editText = (TextInputEditText) paymentReceiveViewBinding11.priceInput) == null) ? null : editText.getText())).replaceAll("");
                        // Long.parseLong throws NumberFormatException when the remaining digits
                        // exceed the long range, about 19 digits.
                        long parseLong = Long.parseLong(StringUtils.isBlank(replace3) ? "0" : replace3);
                        PaymentReceiveViewBinding paymentReceiveViewBinding12 = fragment.binding;
                        // When the discount toggle is checked the discount is read from the text
                        // view; otherwise it is read from the editable discount input.
                        String replace4 = Pattern.compile("\\D+").matcher(paymentReceiveViewBinding12 != null && (compoundButton = (ToggleButton) paymentReceiveViewBinding12.discountToggle) != null && compoundButton.isChecked() ? StringUtils2.trim(String.valueOf((fragment.binding == null || (textView = fragment.binding.discountText) == null) ? null : textView.getText())).toString() : EditableTextUtils.asString((fragment.binding == null || (editText = (TextInputEditText) fragment.binding.discountInput) == null) ? null : editText.getText())).replaceAll("");
                        long parseLong2 = Long.parseLong(StringUtils.isBlank(replace4) ? "0" : replace4);
                        PaymentReceiveViewBinding paymentReceiveViewBinding13 = fragment.binding;
                        String replace5 = EditableTextUtils.asString((paymentReceiveViewBinding13 == null || (editText = (TextInputEditText) paymentReceiveViewBinding13.taxPercentInput) == null) ? null : editText.getText());
                        if (StringUtils.isBlank(replace5)) {
                            replace5 = "0";
                        }
                        // The tax percent keeps its decimal point and is not stripped; anything
                        // that Double.parseDouble cannot read, a comma for example, throws.
                        double parseDouble = Double.parseDouble(replace5);
                        PaymentReceiveViewBinding paymentReceiveViewBinding14 = fragment.binding;
                        String replace6 = Pattern.compile("\\D+").matcher(EditableTextUtils.asString((paymentReceiveViewBinding14 == null || (editText = (TextInputEditText) paymentReceiveViewBinding14.taxInput) == null) ? null : editText.getText())).replaceAll("");
                        long parseLong3 = Long.parseLong(StringUtils.isBlank(replace6) ? "0" : replace6);
                        PaymentReceiveViewBinding paymentReceiveViewBinding15 = fragment.binding;
                        String replace7 = Pattern.compile("\\D+").matcher(StringUtils2.trim(String.valueOf((paymentReceiveViewBinding15 == null || (textView = paymentReceiveViewBinding15.totalText) == null) ? null : textView.getText())).toString()).replaceAll("");
                        long parseLong4 = Long.parseLong(StringUtils.isBlank(replace7) ? "0" : replace7);
                        PaymentReceiveViewBinding paymentReceiveViewBinding16 = fragment.binding;
                        // When the binding or spinner is missing, the first unit is used.
                        int selectedPosition = paymentReceiveViewBinding16 != null && (spinner = (AppCompatSpinner) paymentReceiveViewBinding16.unitSpinner) != null ? spinner.getSelectedItemPosition() : 0;
                        // only the first two unit types are selectable; anything else falls back to the first
                        int unitIndex = (selectedPosition <= 1 && selectedPosition >= 0) ? selectedPosition : 0;
                        String str;
                        switch (unitIndex) {
                            case 0:
                                str = fragment.mainUnitName;
                                break;
                            case 1:
                                str = fragment.subUnitName;
                                break;
                            default:
                                str = "";
                                break;
                        }
                        InvoiceItemsList invoiceItemsList = fragment.item;
                        // The item being edited must have been set before this dialog is saved;
                        // checkNotNull throws if it is null.
                        Intrinsics.checkNotNull(invoiceItemsList);
                        ProductType productType = invoiceItemsList.getProductType();
                        InvoiceItemsList invoiceItemsList2 = fragment.item;
                        Intrinsics.checkNotNull(invoiceItemsList2);
                        // The unit index is also the ordinal into InvoiceUnitType, so the enum's
                        // first two constants must stay in the same order as the spinner's first
                        // two entries.
                        InvoiceItemsList invoiceItemsList3 = new InvoiceItemsList(fragment.itemId, productType, invoiceItemsList2.getProductImage(), description, bigDecimal, parseLong, InvoiceUnitType.values()[unitIndex], str, parseLong2, parseDouble, parseLong3, parseLong4);
                        Bundle bundle = new Bundle();
                        // The edited item is returned as JSON under "item" through the fragment
                        // result for requestKey, and only then does the dialog close, so the
                        // result is set before navigation.
                        bundle.putString("item", new GsonSerializer().toJson(invoiceItemsList3));
                        TypeConverters.setResult(bundle, fragment, fragment.requestKey);
                        NavigationHelper.findNavController(fragment).navigateUp();
                    }
                }
                break;
            }
            case 5: {
                DialogAddInvoicePriceItemFragment fragment = (DialogAddInvoicePriceItemFragment) this.fragment;

                NavigationHelper.findNavController(fragment).navigateUp();
                break;
            }
            case 6: {
                InvoicePriceFragment fragment = (InvoicePriceFragment) this.fragment;
                Bundle bundle = new Bundle();
                bundle.putString("list", new GsonSerializer().toJson(fragment.prices));
                TypeConverters.setResult(bundle, fragment, fragment.requestKey);
                NavigationHelper.findNavController(fragment).navigateUp();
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
            case 11: {
                PaymentViewFragment fragment = (PaymentViewFragment) this.fragment;

                try {
                    FragmentActivity activity2 = fragment.getActivity();
                    if (activity2 != null) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putLong("edit_id", fragment.getViewModel().paymentId);

                        if (fragment.navFromActivity) {
                            NavigationHelper.findNavController(fragment)
                                    .navigate(R.id.action_paymentViewFragment_to_operationPaymentFragment, bundle2, null);
                        } else {
                            ActivityNavigation.findNavController(activity2, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationPaymentFragment, bundle2, null);
                        }
                    }
                } catch (Exception e2) {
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
            case 16: {
                ReceiveViewFragment fragment = (ReceiveViewFragment) this.fragment;

                try {
                    FragmentActivity activity3 = fragment.getActivity();
                    if (activity3 != null) {
                        Bundle bundle5 = new Bundle();
                        bundle5.putLong("edit_id", fragment.getViewModel().receiveId);

                        if (fragment.navFromActivity) {
                            NavigationHelper.findNavController(fragment)
                                    .navigate(R.id.action_receiveViewFragment_to_operationReceiveFragment, bundle5, null);
                        } else {
                            ActivityNavigation.findNavController(activity3, R.id.nav_host_business).navigate(R.id.action_tabsFragment_to_operationReceiveFragment, bundle5, null);
                        }
                    }
                } catch (Exception e5) {
                }

                break;
            }
            case 17: {
                ShowTransactionsFragment fragment = (ShowTransactionsFragment) this.fragment;

                try {
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("request_key", fragment.dateRangeRequestKey);
                    GsonBuilderFactory gsonBuilderFactory3 = new GsonBuilderFactory();
                    gsonBuilderFactory3.registerTypeAdapterFactory(new JsonTypeAdapterFactory());
                    GsonSerializer gsonSerializer = gsonBuilderFactory3.create();
                    // The date filter is found the way Kotlin's single() finds it: exactly one
                    // filter named "date" must exist, so none or two or more throw and the
                    // surrounding catch drops the click without navigating.
                    Iterator<FilterListModel> it = fragment.getViewModel().filters.iterator();
                    FilterListModel filterListModel = null;
                    boolean found = false;
                    while (it.hasNext()) {
                        FilterListModel next = it.next();
                        if (Intrinsics.areEqual(next.getName(), "date")) {
                            // A second match ends the loop at once, before any later filters are
                            // examined.
                            if (found) {
                                throw new IllegalArgumentException("Collection contains more than one matching element.");
                            }
                            filterListModel = next;
                            found = true;
                        }
                    }
                    if (!found) {
                        throw new NoSuchElementException("Collection contains no element matching the predicate.");
                    }

                    // If the search succeeded, filterListModel is the one "date" filter and is
                    // never null at this point.
                    bundle6.putString("date_json", gsonSerializer.toJson(filterListModel));
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_showTransactionsFragment_to_dialogDateRangeFragment, bundle6, null);
                } catch (Exception e6) {
                }
                break;
            }
            case 18: {
                Fragment fragment = (BalanceSheetFragment) this.fragment;

                // The popup is shown only while the fragment is attached to a context; the click's
                // own view is its anchor.
                Context context = fragment.getContext();
                if (context != null) {
                    PopupMenuHelper popupMenuHelper = new PopupMenuHelper(context, view);
                    popupMenuHelper.getMenuInflater().inflate(R.menu.popup_menu_print, popupMenuHelper.menu);
                    popupMenuHelper.prepareMenu();
                    // Menu item clicks go through the shared callback using action 1.
                    popupMenuHelper.onMenuItemClickListener = new FragmentCallbacks(1, fragment);
                    popupMenuHelper.show();
                    break;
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
            case 28: {
                SourceReportFragment fragment = (SourceReportFragment) this.fragment;

                try {
                    Bundle bundle10 = new Bundle();
                    bundle10.putString("request_key", fragment.listResultKey);
                    GsonBuilderFactory gsonBuilderFactory6 = new GsonBuilderFactory();
                    gsonBuilderFactory6.registerTypeAdapterFactory(new JsonTypeAdapterFactory());
                    bundle10.putString("list", gsonBuilderFactory6.create().toJson(fragment.getViewModel().filters));
                    NavigationHelper.findNavController(fragment).navigate(R.id.action_sourceViewFragment_to_dialogFilterFragment, bundle10, null);
                } catch (Exception e10) {
                }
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
