/*
 * Builds a print-options screen for one invoice, restores its options from preferences, and turns
 * them into a PrintDataForm that the view model answers with a flow of print states. onCreate
 * takes the invoice id and type from the arguments. onCreateView looks up every view into a
 * SettingsBinding that lives until onDestroyView. onViewCreated fills the tab strips and attaches
 * the click listeners. onResume adjusts labels and hidden rows to the invoice type and restores
 * each control from preferences keyed by the type's name, and saveSettings writes the same keys
 * back. The tabs must exist before onResume selects them, which holds because the fragment
 * lifecycle runs onViewCreated first.
 */
package com.garvatia.aino.ui.invoice.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.helper.widget.Flow
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseFragment
import app.invoice.click.IndexedClickListener
import app.invoice.click.IndexedClickListenerAlt
import com.garvatia.aino.R
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PrintDataForm
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import com.kyleduo.switchbutton.SwitchButton
import app.ui.binding.SettingsBinding
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui.ViewUtils as UiUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.invoice.print.InvoiceViewModel

/**
 * Every view access goes through the nullable binding, so a handler that runs before onCreateView
 * or after onDestroyView does nothing instead of crashing.
 */
class InvoicePrintFragment : BaseFragment() {

    /**
     * Koin's viewModel delegate resolves this lazily on first access, which here is onCreate
     * writing the invoice id.
     */
    val viewModel: InvoiceViewModel by viewModel()

    /**
     * Set in onCreateView and cleared in onDestroyView. It is a public JVM field, so code outside
     * this class can read it directly and must also allow for null.
     */
    @JvmField var binding: SettingsBinding? = null
    /**
     * Set once in onCreate from the arguments. Its name prefixes every preference key this
     * fragment reads or writes, so each invoice type keeps its own print settings; for example,
     * SALE reads SALE_invoice_file_type.
     */
    private var invoiceType: InvoiceType? = null

    /**
     * Takes both arguments before any view exists, so onResume and the listeners can rely on
     * invoiceType being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle and a missing key both give id 0.
        viewModel.lastLoadedId = arguments?.getLong("invoice_id", 0L) ?: 0L
        // The argument is an ordinal into InvoiceType.values(). With no arguments it falls back to
        // ordinal 0, and a number outside the enum's range throws ArrayIndexOutOfBoundsException
        // here.
        invoiceType = InvoiceType.values()[arguments?.getInt("invoice_type", 0) ?: 0]
    }

    /**
     * Builds the binding by hand with requireChild. It stops at the first missing id rather than
     * leaving a null view to fail later in a listener.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment machinery attaches the returned root to the
        // container.
        val view = inflater.inflate(R.layout.fragment_invoice_print, container, false)

        // every view of the layout is required; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(id))
            )

        // The app bar, the bottom, file-type, other and page-type cards, and the two Flow helpers
        // are looked up only to check that they exist. Their references are not kept in the
        // binding.
        requireChild<AppBarLayout>(R.id.appbar_toolbar)
        val btnNavigateBack = requireChild<MaterialButton>(R.id.btn_navigate_back)
        val btnPrint = requireChild<LinearLayoutCompat>(R.id.btn_print)
        val btnSave = requireChild<LinearLayoutCompat>(R.id.btn_save)
        val btnSend = requireChild<LinearLayoutCompat>(R.id.btn_send)
        val btnShow = requireChild<LinearLayoutCompat>(R.id.btn_show)
        requireChild<MaterialCardView>(R.id.card_bottom)
        val cardBusinessInfo = requireChild<MaterialCardView>(R.id.card_business_info)
        val cardCashType = requireChild<MaterialCardView>(R.id.card_cash_type)
        val cardContactInfo = requireChild<MaterialCardView>(R.id.card_contact_info)
        requireChild<MaterialCardView>(R.id.card_file_type)
        requireChild<MaterialCardView>(R.id.card_other)
        requireChild<MaterialCardView>(R.id.card_page_type)
        val checkBusinessAddress = requireChild<MaterialCheckBox>(R.id.check_business_address)
        val checkBusinessArea = requireChild<MaterialCheckBox>(R.id.check_business_area)
        val checkBusinessCity = requireChild<MaterialCheckBox>(R.id.check_business_city)
        val checkBusinessCountry = requireChild<MaterialCheckBox>(R.id.check_business_country)
        val checkBusinessEconomicCode =
            requireChild<MaterialCheckBox>(R.id.check_business_economic_code)
        val checkBusinessNationalId = requireChild<MaterialCheckBox>(R.id.check_business_national_id)
        val checkBusinessPhone = requireChild<MaterialCheckBox>(R.id.check_business_phone)
        val checkBusinessPostalCode = requireChild<MaterialCheckBox>(R.id.check_business_postal_code)
        val checkBusinessRegistrationNumber =
            requireChild<MaterialCheckBox>(R.id.check_business_registration_number)
        val checkContactAddress = requireChild<MaterialCheckBox>(R.id.check_contact_address)
        val checkContactArea = requireChild<MaterialCheckBox>(R.id.check_contact_area)
        val checkContactCity = requireChild<MaterialCheckBox>(R.id.check_contact_city)
        val checkContactCountry = requireChild<MaterialCheckBox>(R.id.check_contact_country)
        val checkContactEconomicCode =
            requireChild<MaterialCheckBox>(R.id.check_contact_economic_code)
        val checkContactNationalId = requireChild<MaterialCheckBox>(R.id.check_contact_national_id)
        val checkContactPhone = requireChild<MaterialCheckBox>(R.id.check_contact_phone)
        val checkContactPostalCode = requireChild<MaterialCheckBox>(R.id.check_contact_postal_code)
        val checkContactRegistrationNumber =
            requireChild<MaterialCheckBox>(R.id.check_contact_registration_number)
        requireChild<Flow>(R.id.flow1)
        requireChild<Flow>(R.id.flow2)
        val imgPrint = requireChild<AppCompatImageView>(R.id.img_print)
        val imgSave = requireChild<AppCompatImageView>(R.id.img_save)
        val imgSend = requireChild<AppCompatImageView>(R.id.img_send)
        val imgShow = requireChild<AppCompatImageView>(R.id.img_show)
        val linearShowBusinessInfo = requireChild<LinearLayoutCompat>(R.id.linear_show_business_info)
        val linearShowCode = requireChild<LinearLayoutCompat>(R.id.linear_show_code)
        val linearShowCount = requireChild<LinearLayoutCompat>(R.id.linear_show_count)
        val linearShowDateTime = requireChild<LinearLayoutCompat>(R.id.linear_show_date_time)
        val linearShowDiscount = requireChild<LinearLayoutCompat>(R.id.linear_show_discount)
        val linearShowDueDate = requireChild<LinearLayoutCompat>(R.id.linear_show_due_date)
        val linearShowRemain = requireChild<LinearLayoutCompat>(R.id.linear_show_remain)
        val linearShowTax = requireChild<LinearLayoutCompat>(R.id.linear_show_tax)
        val linearShowTransaction = requireChild<LinearLayoutCompat>(R.id.linear_show_transaction)
        val progressLoadingPrint = requireChild<CircularProgressIndicator>(R.id.progress_loading_print)
        val progressLoadingSave = requireChild<CircularProgressIndicator>(R.id.progress_loading_save)
        val progressLoadingSend = requireChild<CircularProgressIndicator>(R.id.progress_loading_send)
        val progressLoadingShow = requireChild<CircularProgressIndicator>(R.id.progress_loading_show)
        val switchShowBusinessInfo = requireChild<SwitchButton>(R.id.switch_show_business_info)
        val switchShowCode = requireChild<SwitchButton>(R.id.switch_show_code)
        val switchShowCount = requireChild<SwitchButton>(R.id.switch_show_count)
        val switchShowDateTime = requireChild<SwitchButton>(R.id.switch_show_date_time)
        val switchShowDiscount = requireChild<SwitchButton>(R.id.switch_show_discount)
        val switchShowDueDate = requireChild<SwitchButton>(R.id.switch_show_due_date)
        val switchShowRemain = requireChild<SwitchButton>(R.id.switch_show_remain)
        val switchShowTax = requireChild<SwitchButton>(R.id.switch_show_tax)
        val switchShowTransaction = requireChild<SwitchButton>(R.id.switch_show_transaction)
        val tabCashType = requireChild<TabLayout>(R.id.tab_cash_type)
        val tabFileType = requireChild<TabLayout>(R.id.tab_file_type)
        val tabPageDirection = requireChild<TabLayout>(R.id.tab_page_direction)
        val tabPageType = requireChild<TabLayout>(R.id.tab_page_type)
        val toolbarTitle = requireChild<MaterialTextView>(R.id.toolbar_title)
        val tvContactTitle = requireChild<MaterialTextView>(R.id.tv_contact_title)
        val tvShowRemain = requireChild<MaterialTextView>(R.id.tv_show_remain)
        val tvShowTransaction = requireChild<MaterialTextView>(R.id.tv_show_transaction)
        // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
        val root = view as CoordinatorLayout
        // The arguments are positional, so their order must follow the SettingsBinding constructor
        // exactly. Swapping two views of the same type would still compile and silently wire the
        // wrong control.
        binding = SettingsBinding(
            root,
            btnNavigateBack,
            btnPrint,
            btnSave,
            btnSend,
            btnShow,
            cardBusinessInfo,
            cardCashType,
            cardContactInfo,
            checkBusinessAddress,
            checkBusinessArea,
            checkBusinessCity,
            checkBusinessCountry,
            checkBusinessEconomicCode,
            checkBusinessNationalId,
            checkBusinessPhone,
            checkBusinessPostalCode,
            checkBusinessRegistrationNumber,
            checkContactAddress,
            checkContactArea,
            checkContactCity,
            checkContactCountry,
            checkContactEconomicCode,
            checkContactNationalId,
            checkContactPhone,
            checkContactPostalCode,
            checkContactRegistrationNumber,
            imgPrint,
            imgSave,
            imgSend,
            imgShow,
            linearShowBusinessInfo,
            linearShowCode,
            linearShowCount,
            linearShowDateTime,
            linearShowDiscount,
            linearShowDueDate,
            linearShowRemain,
            linearShowTax,
            linearShowTransaction,
            progressLoadingPrint,
            progressLoadingSave,
            progressLoadingSend,
            progressLoadingShow,
            switchShowBusinessInfo,
            switchShowCode,
            switchShowCount,
            switchShowDateTime,
            switchShowDiscount,
            switchShowDueDate,
            switchShowRemain,
            switchShowTax,
            switchShowTransaction,
            tabCashType,
            tabFileType,
            tabPageDirection,
            tabPageType,
            toolbarTitle,
            tvContactTitle,
            tvShowRemain,
            tvShowTransaction
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view hierarchy while the fragment instance
        // may live on. Every later binding?. call becomes a no-op.
        binding = null
    }

    /**
     * Runs after onViewCreated has added the tabs, so the selections below can find them. It also
     * runs on every resume, so restored preferences overwrite any unsaved changes the user made
     * before leaving.
     */
    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // dialog?.window is null when no dialog is shown, and the helper receives that null as is.
        UiUtils.applySystemBarColors(
            context, dialog?.window, R.color.colorBackground, true, R.color.colorWhite, true
        )
        // The first two branches give the contact card title and two row labels either the
        // customer-side or the supplier-side wording. Any other type keeps the layout's texts.
        when (invoiceType) {
            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                binding?.tvContactTitle?.text = "اطلاعات مشتری"
                binding?.tvShowRemain?.text = "مانده حساب مشتری"
                binding?.tvShowTransaction?.text = "دریافت های فاکتور"
            }
            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                binding?.tvContactTitle?.text = "اطلاعات تامین کننده"
                binding?.tvShowRemain?.text = "مانده حساب تامین کننده"
                binding?.tvShowTransaction?.text = "پرداخت های فاکتور"
            }
            // A waste invoice hides the money, date, count and party rows and cards. Their
            // switches and checks are still restored below and submitted with whatever state they
            // hold.
            InvoiceType.WASTE -> {
                binding?.linearShowTransaction?.isVisible = false
                binding?.linearShowRemain?.isVisible = false
                binding?.linearShowDueDate?.isVisible = false
                binding?.linearShowDateTime?.isVisible = false
                binding?.linearShowTax?.isVisible = false
                binding?.linearShowDiscount?.isVisible = false
                binding?.linearShowCount?.isVisible = false
                binding?.cardBusinessInfo?.isVisible = false
                binding?.cardContactInfo?.isVisible = false
                binding?.cardCashType?.isVisible = false
            }
            else -> {}
        }
        // Each value is stored as an int under the type name plus a suffix. A null type would make
        // the prefix read null.
        val fileTypeIndex =
            preferences.getInt2("${invoiceType?.name}_invoice_file_type", 0)
        // getTabAt returns null for an index outside the strip, so an out-of-range stored value
        // leaves the current selection unchanged.
        binding?.tabFileType?.getTabAt(fileTypeIndex)?.select()
        // The stored page value packs size and direction, as built by getPageTypePosition.
        val pageTypeIndex =
            preferences.getInt2("${invoiceType?.name}_invoice_page_type", 0)
        // Mapping: 0 is first size with first direction, 1 is first size with second direction, 2
        // is second size with first direction, 3 is second size with second direction. Any other
        // value selects nothing.
        when (pageTypeIndex) {
            0 -> {
                binding?.tabPageType?.getTabAt(0)?.select()
                binding?.tabPageDirection?.getTabAt(0)?.select()
            }
            1 -> {
                binding?.tabPageType?.getTabAt(0)?.select()
                binding?.tabPageDirection?.getTabAt(1)?.select()
            }
            2 -> {
                binding?.tabPageType?.getTabAt(1)?.select()
                binding?.tabPageDirection?.getTabAt(0)?.select()
            }
            3 -> {
                binding?.tabPageType?.getTabAt(1)?.select()
                binding?.tabPageDirection?.getTabAt(1)?.select()
            }
        }
        // Cash type is the tab index itself, 0 to 3 for the four tabs added in onViewCreated.
        val cashTypeIndex =
            preferences.getInt2("${invoiceType?.name}_invoice_cash_type", 0)
        binding?.tabCashType?.getTabAt(cashTypeIndex)?.select()
        // Switches are stored as 1 for on. Any other stored value, 0 or a stray 2 alike, shows the
        // switch off.
        val showBusinessInfo =
            preferences.getInt2("${invoiceType?.name}_invoice_show_business_info", 0)
        binding?.switchShowBusinessInfo?.isChecked = showBusinessInfo == 1
        val showTransaction =
            preferences.getInt2("${invoiceType?.name}_invoice_show_transaction", 0)
        binding?.switchShowTransaction?.isChecked = showTransaction == 1
        val showContactRemain =
            preferences.getInt2("${invoiceType?.name}_invoice_show_contact_remain", 0)
        binding?.switchShowRemain?.isChecked = showContactRemain == 1
        val showDueDate =
            preferences.getInt2("${invoiceType?.name}_invoice_show_due_date", 0)
        binding?.switchShowDueDate?.isChecked = showDueDate == 1
        val showDateTime =
            preferences.getInt2("${invoiceType?.name}_invoice_show_date_time", 0)
        binding?.switchShowDateTime?.isChecked = showDateTime == 1
        val showCount = preferences.getInt2("${invoiceType?.name}_invoice_show_count", 0)
        binding?.switchShowCount?.isChecked = showCount == 1
        val showCode = preferences.getInt2("${invoiceType?.name}_invoice_show_code", 0)
        binding?.switchShowCode?.isChecked = showCode == 1
        // Discount and tax default to 1, so they start switched on until the user saves otherwise.
        // The other switches default to off.
        val showDiscount =
            preferences.getInt2("${invoiceType?.name}_invoice_show_discount", 1)
        binding?.switchShowDiscount?.isChecked = showDiscount == 1
        val showTax = preferences.getInt2("${invoiceType?.name}_invoice_show_tax", 1)
        binding?.switchShowTax?.isChecked = showTax == 1
        // Restoring continues in loadBusinessChecks, which calls loadContactChecks at its end, so
        // one onResume restores every control.
        loadBusinessChecks()
    }

    // Each part reads or writes at most a dozen keys: Kotlin 2.4's data flow analysis takes time exponential in the
    // number of repeated invoiceType?.name reads in one function.
    private fun loadBusinessChecks() {
        // Business defaults: economic code, national id, area, city, address, postal code and
        // phone start checked (1); registration number and country start unchecked (0).
        val businessEconomicCode =
            preferences.getInt2("${invoiceType?.name}_invoice_business_economic_code", 1)
        binding?.checkBusinessEconomicCode?.isChecked = businessEconomicCode == 1
        val businessRegistrationNumber = preferences.getInt2(
            "${invoiceType?.name}_invoice_business_registration_number", 0
        )
        binding?.checkBusinessRegistrationNumber?.isChecked = businessRegistrationNumber == 1
        val businessNationalId =
            preferences.getInt2("${invoiceType?.name}_invoice_business_national_id", 1)
        binding?.checkBusinessNationalId?.isChecked = businessNationalId == 1
        val businessCountry =
            preferences.getInt2("${invoiceType?.name}_invoice_business_country", 0)
        binding?.checkBusinessCountry?.isChecked = businessCountry == 1
        val businessArea =
            preferences.getInt2("${invoiceType?.name}_invoice_business_area", 1)
        binding?.checkBusinessArea?.isChecked = businessArea == 1
        val businessCity =
            preferences.getInt2("${invoiceType?.name}_invoice_business_city", 1)
        binding?.checkBusinessCity?.isChecked = businessCity == 1
        val businessAddress =
            preferences.getInt2("${invoiceType?.name}_invoice_business_address", 1)
        binding?.checkBusinessAddress?.isChecked = businessAddress == 1
        val businessPostalCode =
            preferences.getInt2("${invoiceType?.name}_invoice_business_postal_code", 1)
        binding?.checkBusinessPostalCode?.isChecked = businessPostalCode == 1
        val businessPhone =
            preferences.getInt2("${invoiceType?.name}_invoice_business_phone", 1)
        binding?.checkBusinessPhone?.isChecked = businessPhone == 1
        loadContactChecks()
    }

    /**
     * Contact defaults differ from the business ones. Economic code starts unchecked here, as do
     * registration number and country, while national id, area, city, address, postal code and
     * phone start checked.
     */
    private fun loadContactChecks() {
        val contactEconomicCode =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_economic_code", 0)
        binding?.checkContactEconomicCode?.isChecked = contactEconomicCode == 1
        val contactRegistrationNumber = preferences.getInt2(
            "${invoiceType?.name}_invoice_contact_registration_number", 0
        )
        binding?.checkContactRegistrationNumber?.isChecked = contactRegistrationNumber == 1
        val contactNationalId =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_national_id", 1)
        binding?.checkContactNationalId?.isChecked = contactNationalId == 1
        val contactCountry =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_country", 0)
        binding?.checkContactCountry?.isChecked = contactCountry == 1
        val contactArea =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_area", 1)
        binding?.checkContactArea?.isChecked = contactArea == 1
        val contactCity =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_city", 1)
        binding?.checkContactCity?.isChecked = contactCity == 1
        val contactAddress =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_address", 1)
        binding?.checkContactAddress?.isChecked = contactAddress == 1
        val contactPostalCode =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_postal_code", 1)
        binding?.checkContactPostalCode?.isChecked = contactPostalCode == 1
        val contactPhone =
            preferences.getInt2("${invoiceType?.name}_invoice_contact_phone", 1)
        binding?.checkContactPhone?.isChecked = contactPhone == 1
    }

    /**
     * Runs after onCreateView, so binding is set here. The tabs are created in code, and their
     * insertion order defines the indexes that onResume restores, saveSettings stores and
     * submitPrintForm sends.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set once per view, unlike the type-dependent labels that onResume sets.
        binding?.toolbarTitle?.text = "چاپ فاکتور"
        // Listeners are built from a class and an index, and only the pair tells controls apart.
        // IndexedClickListener with 0 is this back button, while IndexedClickListenerAlt with 0 is
        // btnShow.
        binding?.btnNavigateBack?.setOnClickListener(IndexedClickListener(this, 0))
        // File type tabs: the first is index 0 and the second is index 1, matching
        // getFileTypePosition and the stored file_type value.
        binding?.tabFileType?.let {
            it.newTab().apply {
                text = "پی دی اف"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "تصویر"
                it.addTab(this)
            }
        }
        // Size tabs: A4 at 0, A5 at 1, 8cm at 2. The first addTab on an empty TabLayout selects
        // that tab before the listener below is registered, so that first selection does not
        // change the direction strip's visibility.
        binding?.tabPageType?.let {
            it.newTab().apply {
                text = "A4"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "A5"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "8cm"
                it.addTab(this)
            }
        }
        // Choosing a size shows or hides the direction strip. Choosing the tab that is already
        // selected goes to onTabReselected, which does nothing, so visibility changes only when
        // the size actually changes, including a change made by onResume's select calls.
        binding?.tabPageType?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // the 8cm page has no direction to choose
                when (tab?.position) {
                    0, 1 -> {
                        binding?.tabPageDirection?.isVisible = true
                    }
                    2 -> {
                        binding?.tabPageDirection?.isVisible = false
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Direction tabs: first at 0, second at 1. Together with the size index they form the
        // packed 0 to 3 page value.
        binding?.tabPageDirection?.let {
            it.newTab().apply {
                text = "عمودی"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "افقی"
                it.addTab(this)
            }
        }
        // The four cash type tabs are stored and submitted by their raw index, 0 to 3.
        binding?.tabCashType?.let {
            it.newTab().apply {
                text = "پنهان"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "نقدی"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "غیر نقدی"
                it.addTab(this)
            }
            it.newTab().apply {
                text = "هیچکدام"
                it.addTab(this)
            }
        }
        // Rows pair up by index across the two listener classes. Alt 2 is business info, 3 is
        // transaction and Alt 3 is remain, 4 is due date and Alt 4 is date and time, 5 is code and
        // Alt 5 is count, 6 is discount and Alt 6 is tax.
        binding?.linearShowBusinessInfo?.setOnClickListener(IndexedClickListenerAlt(this, 2))
        binding?.linearShowTransaction?.setOnClickListener(IndexedClickListener(this, 3))
        binding?.linearShowRemain?.setOnClickListener(IndexedClickListenerAlt(this, 3))
        binding?.linearShowDueDate?.setOnClickListener(IndexedClickListener(this, 4))
        binding?.linearShowDateTime?.setOnClickListener(IndexedClickListenerAlt(this, 4))
        binding?.linearShowCode?.setOnClickListener(IndexedClickListener(this, 5))
        binding?.linearShowCount?.setOnClickListener(IndexedClickListenerAlt(this, 5))
        binding?.linearShowDiscount?.setOnClickListener(IndexedClickListener(this, 6))
        binding?.linearShowTax?.setOnClickListener(IndexedClickListenerAlt(this, 6))
        // The action buttons take Alt 0 and Alt 1 and plain 1 and 2. Plain 0 already belongs to
        // the back button and Alt 2 to the business-info row, so a new listener needs a class and
        // number pair that is still unused.
        binding?.btnShow?.setOnClickListener(IndexedClickListenerAlt(this, 0))
        binding?.btnSave?.setOnClickListener(IndexedClickListener(this, 1))
        binding?.btnSend?.setOnClickListener(IndexedClickListenerAlt(this, 1))
        binding?.btnPrint?.setOnClickListener(IndexedClickListener(this, 2))
    }

    /**
     * Returns the style resource used as this fragment's theme.
     */
    override fun getTheme(): Int {
        return R.style.DialogFragment
    }

    /**
     * Falls back to 0 without a binding. With a binding and no selected tab, TabLayout reports -1,
     * which is returned as is.
     */
    fun getFileTypePosition(): Int {
        return binding?.tabFileType?.selectedTabPosition ?: 0
    }

    // combines page size and direction into one stored value (0..3)
    fun getPageTypePosition(): Int {
        // Worked example: A4 (size 0) with the second direction gives 1, and A5 (size 1) with the
        // first direction gives 2. Any direction index other than 0, including -1, counts as the
        // second direction.
        val pageTypeIndex1 = binding?.tabPageType?.selectedTabPosition ?: 0
        val pageTypeIndex2 = binding?.tabPageDirection?.selectedTabPosition ?: 0
        return when (pageTypeIndex1) {
            0 -> when (pageTypeIndex2) {
                0 -> 0
                else -> 1
            }
            else -> when (pageTypeIndex2) {
                0 -> 2
                else -> 3
            }
        }
    }

    /**
     * printType is passed only to PrintStateCollector. The controls are read at call time, so this
     * submits what is on screen, not what was last saved.
     */
    fun submitPrintForm(printType: Int) {
        val fileType = getFileTypePosition()
        val pageType = getPageTypePosition()
        // Read as the raw tab index, which is -1 when no tab is selected. Without a binding, each
        // value falls back to 0 or false.
        val cashType = binding?.tabCashType?.selectedTabPosition ?: 0
        val showBusinessInfo = binding?.switchShowBusinessInfo?.isChecked ?: false
        val showTransaction = binding?.switchShowTransaction?.isChecked ?: false
        val showContactRemain = binding?.switchShowRemain?.isChecked ?: false
        val showDueDate = binding?.switchShowDueDate?.isChecked ?: false
        val showDateTime = binding?.switchShowDateTime?.isChecked ?: false
        val showCount = binding?.switchShowCount?.isChecked ?: false
        val showCode = binding?.switchShowCode?.isChecked ?: false
        val showDiscount = binding?.switchShowDiscount?.isChecked ?: false
        val showTax = binding?.switchShowTax?.isChecked ?: false
        val businessEconomicCode = binding?.checkBusinessEconomicCode?.isChecked ?: false
        val businessRegistrationNumber = binding?.checkBusinessRegistrationNumber?.isChecked ?: false
        val businessNationalId = binding?.checkBusinessNationalId?.isChecked ?: false
        val businessCountry = binding?.checkBusinessCountry?.isChecked ?: false
        val businessArea = binding?.checkBusinessArea?.isChecked ?: false
        val businessCity = binding?.checkBusinessCity?.isChecked ?: false
        val businessAddress = binding?.checkBusinessAddress?.isChecked ?: false
        val businessPostalCode = binding?.checkBusinessPostalCode?.isChecked ?: false
        val businessPhone = binding?.checkBusinessPhone?.isChecked ?: false
        val contactEconomicCode = binding?.checkContactEconomicCode?.isChecked ?: false
        val contactRegistrationNumber = binding?.checkContactRegistrationNumber?.isChecked ?: false
        val contactNationalId = binding?.checkContactNationalId?.isChecked ?: false
        val contactCountry = binding?.checkContactCountry?.isChecked ?: false
        val contactArea = binding?.checkContactArea?.isChecked ?: false
        val contactCity = binding?.checkContactCity?.isChecked ?: false
        val contactAddress = binding?.checkContactAddress?.isChecked ?: false
        val contactPostalCode = binding?.checkContactPostalCode?.isChecked ?: false
        val contactPhone = binding?.checkContactPhone?.isChecked ?: false
        // The arguments must follow PrintDataForm's constructor order. Most are booleans of one
        // type, so a wrong order still compiles.
        val form = PrintDataForm(
            fileType,
            pageType,
            cashType,
            showBusinessInfo,
            showTransaction,
            showContactRemain,
            showDueDate,
            showDateTime,
            showCount,
            showCode,
            showDiscount,
            showTax,
            businessEconomicCode,
            businessRegistrationNumber,
            businessNationalId,
            businessCountry,
            businessArea,
            businessCity,
            businessAddress,
            businessPostalCode,
            businessPhone,
            contactEconomicCode,
            contactRegistrationNumber,
            contactNationalId,
            contactCountry,
            contactArea,
            contactCity,
            contactAddress,
            contactPostalCode,
            contactPhone
        )
        // The view model returns a flow, and each emission goes to the PrintStateCollector made
        // for this call. Collection is tied to the view's lifecycle scope, so it stops when the
        // view is destroyed. requireContext throws if the fragment is not attached, and
        // viewLifecycleOwner throws when there is no view.
        viewModel.getInvoicePrint(form, requireContext())
            .onEach(PrintStateCollector(printType, this)::collect)
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Writes the same keys onResume reads. putInt2 takes the value first and the key second, the
     * reverse of getInt2's key-first order, and booleans are stored as 1 or 0.
     */
    fun saveSettings() {
        preferences.putInt2(
            getFileTypePosition(), "${invoiceType?.name}_invoice_file_type"
        )
        // Stores the packed 0 to 3 page value, not the size tab index.
        preferences.putInt2(
            getPageTypePosition(), "${invoiceType?.name}_invoice_page_type"
        )
        // The cash type index is stored as is, including -1 when no tab is selected.
        preferences.putInt2(
            binding?.tabCashType?.selectedTabPosition ?: 0, "${invoiceType?.name}_invoice_cash_type"
        )
        // Without a binding, the == true test fails and 0 is stored, replacing any saved 1.
        preferences.putInt2(
            if (binding?.switchShowBusinessInfo?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_business_info"
        )
        preferences.putInt2(
            if (binding?.switchShowTransaction?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_transaction"
        )
        preferences.putInt2(
            if (binding?.switchShowRemain?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_contact_remain"
        )
        preferences.putInt2(
            if (binding?.switchShowDueDate?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_due_date"
        )
        preferences.putInt2(
            if (binding?.switchShowDateTime?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_date_time"
        )
        preferences.putInt2(
            if (binding?.switchShowCount?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_count"
        )
        preferences.putInt2(
            if (binding?.switchShowCode?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_code"
        )
        // Storing 0 here replaces the default of 1 that onResume would otherwise use for discount.
        preferences.putInt2(
            if (binding?.switchShowDiscount?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_discount"
        )
        preferences.putInt2(
            if (binding?.switchShowTax?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_show_tax"
        )
        // The chained helpers write the business and then the contact checks, in the same order
        // they are loaded.
        saveBusinessChecks()
    }

    // Each part reads or writes at most a dozen keys: Kotlin 2.4's data flow analysis takes time exponential in the
    // number of repeated invoiceType?.name reads in one function.
    private fun saveBusinessChecks() {
        // Each check is written under the key loadBusinessChecks reads. Once written, the stored 1
        // or 0 takes the place of the default given there.
        preferences.putInt2(
            if (binding?.checkBusinessEconomicCode?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_economic_code"
        )
        preferences.putInt2(
            if (binding?.checkBusinessRegistrationNumber?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_registration_number"
        )
        preferences.putInt2(
            if (binding?.checkBusinessNationalId?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_national_id"
        )
        preferences.putInt2(
            if (binding?.checkBusinessCountry?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_country"
        )
        preferences.putInt2(
            if (binding?.checkBusinessArea?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_area"
        )
        preferences.putInt2(
            if (binding?.checkBusinessCity?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_city"
        )
        preferences.putInt2(
            if (binding?.checkBusinessAddress?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_address"
        )
        preferences.putInt2(
            if (binding?.checkBusinessPostalCode?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_postal_code"
        )
        preferences.putInt2(
            if (binding?.checkBusinessPhone?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_business_phone"
        )
        // The contact keys are written last, which completes the save.
        saveContactChecks()
    }

    /**
     * Writes the contact keys read by loadContactChecks, again 1 for checked and 0 otherwise,
     * including when the binding is gone.
     */
    private fun saveContactChecks() {
        preferences.putInt2(
            if (binding?.checkContactEconomicCode?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_economic_code"
        )
        preferences.putInt2(
            if (binding?.checkContactRegistrationNumber?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_registration_number"
        )
        preferences.putInt2(
            if (binding?.checkContactNationalId?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_national_id"
        )
        preferences.putInt2(
            if (binding?.checkContactCountry?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_country"
        )
        preferences.putInt2(
            if (binding?.checkContactArea?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_area"
        )
        preferences.putInt2(
            if (binding?.checkContactCity?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_city"
        )
        preferences.putInt2(
            if (binding?.checkContactAddress?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_address"
        )
        preferences.putInt2(
            if (binding?.checkContactPostalCode?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_postal_code"
        )
        preferences.putInt2(
            if (binding?.checkContactPhone?.isChecked == true) 1 else 0,
            "${invoiceType?.name}_invoice_contact_phone"
        )
    }

    companion object {
        /** The first tab of each strip, as the click listeners name it. */
        const val DEFAULT_TAB = 0
    }
}
