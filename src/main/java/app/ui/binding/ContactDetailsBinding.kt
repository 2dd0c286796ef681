/*
 * Carries the contact details views as constructor properties and adds read-only aliases that give
 * the type, group and invoice figure views plain names.
 */
package app.ui.binding

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

/**
 * The contact details tab's views (fragment_contact_details), as ContactDetailsFragment looks them up. The
 * invoice figures are "Si" (sale invoices) and "Pi" (purchase invoices): a count and a price each, unpaid and
 * past due; ContactDetailsUpdateSuspend names them by sale and purchase.
 */
class ContactDetailsBinding(
    val btnDelete: MaterialButton,
    val btnEdit: MaterialButton,
    val root: SwipeRefreshLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val tvAddress: MaterialTextView,
    val tvCompany: MaterialTextView,
    val tvDescription: MaterialTextView,
    val tvGroupName: MaterialTextView,
    val tvMobile: MaterialTextView,
    val tvName: MaterialTextView,
    val tvPastDuePi: MaterialTextView,
    val tvPastDuePiPrice: MaterialTextView,
    val tvPastDueSi: MaterialTextView,
    val tvPastDueSiPrice: MaterialTextView,
    val tvPhone: MaterialTextView,
    val tvPostalCode: MaterialTextView,
    val tvRemain: MaterialTextView,
    val tvType: MaterialTextView,
    val tvUnpaidPi: MaterialTextView,
    val tvUnpaidPiPrice: MaterialTextView,
    val tvUnpaidSi: MaterialTextView,
    val tvUnpaidSiPrice: MaterialTextView,
) {
    /**
     * Each alias is a getter with no backing field that returns the short-named property's view on
     * every call. Text written through tvUnpaidSaleCount and through tvUnpaidSi therefore changes
     * one view, so both names stand for the same thing.
     */
    val tvContactType get() = tvType
    val tvGroup get() = tvGroupName
    val tvUnpaidSaleCount get() = tvUnpaidSi
    val tvUnpaidSalePrice get() = tvUnpaidSiPrice
    val tvPastDueSaleCount get() = tvPastDueSi
    val tvPastDueSalePrice get() = tvPastDueSiPrice
    val tvUnpaidPurchaseCount get() = tvUnpaidPi
    val tvUnpaidPurchasePrice get() = tvUnpaidPiPrice
    val tvPastDuePurchaseCount get() = tvPastDuePi
    val tvPastDuePurchasePrice get() = tvPastDuePiPrice
}
