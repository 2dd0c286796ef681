/*
 * Gives the views of the invoice view screen and of its print screen the names their code uses.
 * InvoiceViewBinding wraps the generated FragmentInvoiceViewBinding, copies each view into a
 * field, and aliases several of them, so the fragment, its tabs and its menu listeners reach the
 * same buttons under different names. The extension properties map the generic fields of the
 * shared SettingsBinding onto the print screen's settings. The remaining helpers adapt the
 * preferences store, force the popup menu to draw its item icons, and expose two fragment getters.
 */
package com.garvatia.aino.ui.invoice.view

import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.ui.base.BaseNetworkFragment
import app.ui.PrefsStore
import app.ui.binding.SettingsBinding
import com.garvatia.aino.databinding.FragmentInvoiceViewBinding

/**
 * The views of an invoice's view (res/layout/fragment_invoice_view.xml) under the names its code gives them: the
 * fragment's own (back, title, tabs, pages, each tab's more button), its tabs' (the back button, the checkout and the
 * products tab's more button) and those of the listeners that open the more menu from the checkout tabs (moreButton)
 * and the products tab (secondaryMoreButton).
 */
class InvoiceViewBinding private constructor(views: FragmentInvoiceViewBinding) {
    /**
     * The fields are copied once, when bind runs, from the generated binding's view fields.
     */
    @JvmField val root = views.root
    @JvmField val btnNavigateBack = views.btnNavigateBack
    @JvmField val toolbarTitle = views.toolbarTitle
    @JvmField val tabs = views.tabs
    @JvmField val viewpager = views.viewpager
    @JvmField val btnNavigateMoreDetails = views.btnNavigateMoreDetails
    @JvmField val btnNavigateMoreProduct = views.btnNavigateMoreProduct
    @JvmField val btnNavigateMoreCheckout = views.btnNavigateMoreCheckout
    /**
     * backButton and btnBack are the same view as btnNavigateBack, so a click listener set through
     * one replaces a listener set through another.
     */
    @JvmField val backButton = btnNavigateBack
    @JvmField val btnBack = btnNavigateBack
    /**
     * moreButton and paymentButton both name the checkout tab's more button, and
     * secondaryMoreButton and productButton name the products tab's; the details button has no
     * alias.
     */
    @JvmField val moreButton = btnNavigateMoreCheckout
    @JvmField val paymentButton = btnNavigateMoreCheckout
    @JvmField val secondaryMoreButton = btnNavigateMoreProduct
    @JvmField val productButton = btnNavigateMoreProduct

    companion object {
        /**
         * This is the only way to build one. FragmentInvoiceViewBinding.bind looks the views up in
         * an already inflated view and throws if a required one is missing.
         */
        @JvmStatic
        fun bind(view: View) = InvoiceViewBinding(FragmentInvoiceViewBinding.bind(view))
    }
}

// The names the print screen gives the views of its binding (res/layout/fragment_invoice_print.xml, which it hands to
// SettingsBinding in the order of that binding's fields).
val SettingsBinding.toolbarTitle get() = text1
/**
 * Each getter returns a SettingsBinding field on every access and stores nothing, so the numbered
 * fields must line up with the print layout's views. For example, switch5 is the discount switch,
 * checkBox10 starts the contact boxes, and btnNavigateBack reads saveButton.
 */
val SettingsBinding.tvContactTitle get() = text2
val SettingsBinding.tvShowRemain get() = text3
val SettingsBinding.tvShowTransaction get() = text4
val SettingsBinding.btnNavigateBack get() = saveButton
val SettingsBinding.btnPrint get() = row1
val SettingsBinding.btnSave get() = row2
val SettingsBinding.btnSend get() = row3
val SettingsBinding.btnShow get() = row4
val SettingsBinding.imgPrint get() = icon1
val SettingsBinding.imgSave get() = icon2
val SettingsBinding.imgSend get() = icon3
val SettingsBinding.imgShow get() = icon4
val SettingsBinding.progressLoadingPrint get() = progress1
val SettingsBinding.progressLoadingSave get() = progress2
val SettingsBinding.progressLoadingSend get() = progress3
val SettingsBinding.progressLoadingShow get() = progress4
val SettingsBinding.cardBusinessInfo get() = card1
val SettingsBinding.cardCashType get() = card2
val SettingsBinding.cardContactInfo get() = card3
val SettingsBinding.linearShowBusinessInfo get() = section1
val SettingsBinding.linearShowCode get() = section2
val SettingsBinding.linearShowCount get() = section3
val SettingsBinding.linearShowDateTime get() = section4
val SettingsBinding.linearShowDiscount get() = section5
val SettingsBinding.linearShowDueDate get() = section6
val SettingsBinding.linearShowRemain get() = section7
val SettingsBinding.linearShowTax get() = section8
val SettingsBinding.linearShowTransaction get() = section9
val SettingsBinding.switchShowBusinessInfo get() = switch1
val SettingsBinding.switchShowCode get() = switch2
val SettingsBinding.switchShowCount get() = switch3
val SettingsBinding.switchShowDateTime get() = switch4
val SettingsBinding.switchShowDiscount get() = switch5
val SettingsBinding.switchShowDueDate get() = switch6
val SettingsBinding.switchShowRemain get() = switch7
val SettingsBinding.switchShowTax get() = switch8
val SettingsBinding.switchShowTransaction get() = switch9
val SettingsBinding.tabCashType get() = tabs1
val SettingsBinding.tabFileType get() = tabs2
val SettingsBinding.tabPageDirection get() = tabs3
val SettingsBinding.tabPageType get() = tabs4
val SettingsBinding.checkBusinessAddress get() = checkBox1
val SettingsBinding.checkBusinessArea get() = checkBox2
val SettingsBinding.checkBusinessCity get() = checkBox3
val SettingsBinding.checkBusinessCountry get() = checkBox4
val SettingsBinding.checkBusinessEconomicCode get() = checkBox5
val SettingsBinding.checkBusinessNationalId get() = checkBox6
val SettingsBinding.checkBusinessPhone get() = checkBox7
val SettingsBinding.checkBusinessPostalCode get() = checkBox8
val SettingsBinding.checkBusinessRegistrationNumber get() = checkBox9
val SettingsBinding.checkContactAddress get() = checkBox10
val SettingsBinding.checkContactArea get() = checkBox11
val SettingsBinding.checkContactCity get() = checkBox12
val SettingsBinding.checkContactCountry get() = checkBox13
val SettingsBinding.checkContactEconomicCode get() = checkBox14
val SettingsBinding.checkContactNationalId get() = checkBox15
val SettingsBinding.checkContactPhone get() = checkBox16
val SettingsBinding.checkContactPostalCode get() = checkBox17
val SettingsBinding.checkContactRegistrationNumber get() = checkBox18

// The print screen's settings, kept per invoice type: a number under its key (getInt2 reads it with a default).
fun PrefsStore.getInt2(key: String, defaultValue: Int) = getInt(defaultValue, key)
/**
 * getInt2 above only reorders arguments, because PrefsStore.getInt takes the default before the
 * key. putInt2 passes straight through with the value before the key.
 */
fun PrefsStore.putInt2(value: Int, key: String) = putInt(value, key)

// The more menu of an invoice's view shows its items' icons.
fun PopupMenu.prepare() = setForceShowIcon(true)

// Where the invoice's view shows its messages, and the print screen's file type as its export reads it.
val BaseNetworkFragment.snackbarParent get() = snackbarView
/**
 * Calls getFileTypePosition on every read, so each read returns the current value rather than one
 * saved earlier.
 */
val InvoicePrintFragment.fileTypePosition get() = getFileTypePosition()
