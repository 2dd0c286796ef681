/*
 * Renders the state of a contact-details load onto ContactDetailsFragment's views. invoke reads
 * the Resource once and takes one of three paths. Loading only adjusts the swipe-refresh control.
 * Success re-enables it and fills each detail field from ContactDetailsModel. Failure re-enables
 * it and hands the throwable and status to the fragment's handleError. All view access goes
 * through the fragment's nullable binding, so a cleared binding turns each write into a no-op.
 * Besides views, the success path also writes the fragment's searchText and sortOrder from the
 * phone and mobile numbers.
 */
package app.contact.report

import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.ui.CustomTypefaceSpan
import app.ui.ViewUtils
import com.garvatia.aino.R
import com.garvatia.aino.model.ContactDetailsModel
import com.garvatia.aino.model.Resource
import java.util.Locale
import kotlin.math.absoluteValue

/**
 * Holds the target fragment and the one Resource it applies, and does its work only when invoked.
 */
class ContactDetailsUpdateSuspend(
    private val fragment: ContactDetailsFragment,
    private val resource: Resource<ContactDetailsModel>
) {

    /**
     * Checks isLoading, then isSuccess, then isFail in that order, so a Resource with none of
     * these flags set changes nothing.
     */
    operator fun invoke() {
        // A pull-to-refresh load leaves the control enabled, while any other load disables it so
        // it cannot be pulled during that load.
        if (resource.isLoading) {
            if (!fragment.viewModel.isSwipeRefresh) fragment.binding?.swipeRefresh?.isEnabled =
                false
        } else if (resource.isSuccess) {
            fragment.binding?.swipeRefresh?.isEnabled = true
            fragment.binding?.swipeRefresh?.isRefreshing =
                false
            // A success without data leaves the screen via onBackPressed and returns before any
            // field is bound, after the swipe control has already been reset above.
            val data: ContactDetailsModel = resource.data ?: run {
                fragment.activity?.onBackPressed()
                return
            }
            // Without an attached context nothing below runs, since the spans, colors and fonts
            // all need it.
            fragment.context?.let {
                // The alias is styled at 15sp in colorThirdly over its whole length, and the
                // inclusive flags make the size and color spans also cover text inserted at either
                // edge.
                val aliasText = SpannableString(data.alias)
                aliasText.setSpan(
                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 15)),
                    0,
                    aliasText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                aliasText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.colorThirdly)),
                    0,
                    aliasText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                val fontBold: Typeface? = ResourcesCompat.getFont(it, R.font.dana_fa_num_demi_bold)
                val customTypefaceSpan1 = if (fontBold != null) CustomTypefaceSpan(fontBold) else null
                aliasText.setSpan(
                    customTypefaceSpan1,
                    0,
                    aliasText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The accounting code is zero-padded to six digits with an English locale so the
                // digits stay ASCII, e.g. 42 becomes "  (000042)".
                val detailText = SpannableString(
                    "  (" + String.format(Locale.ENGLISH, "%06d", data.accounting_code) + ")"
                )
                detailText.setSpan(
                    AbsoluteSizeSpan(ViewUtils.spToPx(it, 12)),
                    0,
                    detailText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                detailText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.grey_60)),
                    0,
                    detailText.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                val fontMedium: Typeface? = ResourcesCompat.getFont(it, R.font.dana_fa_num_medium)
                val customTypefaceSpan2 =
                    if (fontMedium != null) CustomTypefaceSpan(fontMedium) else null
                detailText.setSpan(
                    customTypefaceSpan2,
                    0,
                    detailText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // concat keeps both strings' spans, so the name line shows the alias followed by
                // the smaller grey code.
                fragment.binding?.tvName?.text = TextUtils.concat(aliasText, detailText)
                // The sign of remain picks the suffix. Positive values get one label, and negative
                // values are shown as their absolute value with the other label, e.g. -1500 is
                // formatted as 1500 plus the second label. Zero is shown bare.
                if (data.remain > 0) {
                    fragment.binding?.tvRemain?.text =
                        "${fragment.navigationHelper.format(data.remain, true, false)} بدهکار"
                } else if (data.remain < 0) {
                    fragment.binding?.tvRemain?.text =
                        "${
                            fragment.navigationHelper.format(
                                data.remain.absoluteValue, true, false
                            )
                        } بستانکار"
                } else {
                    fragment.binding?.tvRemain?.text =
                        fragment.navigationHelper.format(data.remain, true, false)
                }
                // Joins the roles that are set with " - " separators, starting from the
                // shareholder string. For example, a shareholder who is also a seller yields the
                // shareholder text, a dash, then the seller label, and a contact with no roles
                // yields "-".
                var contactTitleText = ""
                if (data.is_shareholder) {
                    contactTitleText =
                        ("" + fragment.getString(R.string.shareholder))
                }
                if (data.is_customer) {
                    if (contactTitleText.isBlank()) {
                        contactTitleText = contactTitleText + "مشتری"
                    } else {
                        contactTitleText = contactTitleText + " - مشتری"
                    }
                }
                if (data.is_seller) {
                    if (contactTitleText.isBlank()) {
                        contactTitleText =
                            contactTitleText + "تامین کننده"
                    } else {
                        contactTitleText =
                            contactTitleText + " - تامین کننده"
                    }
                }
                if (contactTitleText.isBlank()) contactTitleText = "-"
                fragment.binding?.tvContactType?.text = contactTitleText
                // Blank text fields fall back to "-", except the group, which gets its own
                // no-group label.
                fragment.binding?.tvCompany?.text =
                    if (data.company.isBlank()) "-" else data.company
                fragment.binding?.tvGroup?.text = if (
                    data.group_name.isBlank()
                ) "فاقد گروه" else data.group_name
                fragment.binding?.tvDescription?.text =
                    if (data.description.isBlank()) "-" else data.description
                fragment.binding?.tvPostalCode?.text =
                    if (data.postal_code.isBlank()) "-" else data.postal_code
                fragment.binding?.tvAddress?.text =
                    if (data.address.isBlank()) "-" else data.address
                // A non-blank phone is copied to the fragment's searchText and the phone view is
                // underlined, and the mobile block below does the same with sortOrder.
                if (!data.phone.isBlank()) {
                    fragment.searchText = data.phone
                    fragment.binding?.tvPhone?.let { phoneView ->
                        phoneView.paintFlags = phoneView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    }
                }
                if (!data.mobile.isBlank()) {
                    fragment.sortOrder = data.mobile
                    fragment.binding?.tvMobile?.let { mobileView ->
                        mobileView.paintFlags = mobileView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    }
                }
                fragment.binding?.tvPhone?.text =
                    if (data.phone.isBlank()) "-" else data.phone
                fragment.binding?.tvMobile?.text =
                    if (data.mobile.isBlank()) "-" else data.mobile
                // Sale and purchase totals use format(..., true, true), unlike the remain line's
                // (true, false), and the counts are plain integers.
                fragment.binding?.tvUnpaidSalePrice?.text =
                    fragment.navigationHelper.format(data.unpaid_sale_price, true, true)
                fragment.binding?.tvUnpaidSaleCount?.text = data.unpaid_sale_count.toString()
                fragment.binding?.tvPastDueSalePrice?.text =
                    fragment.navigationHelper.format(data.past_due_sale_price, true, true)
                fragment.binding?.tvPastDueSaleCount?.text = data.past_due_sale_count.toString()
                fragment.binding?.tvUnpaidPurchasePrice?.text =
                    fragment.navigationHelper.format(data.unpaid_purchase_price, true, true)
                fragment.binding?.tvUnpaidPurchaseCount?.text = data.unpaid_purchase_count.toString()
                fragment.binding?.tvPastDuePurchasePrice?.text =
                    fragment.navigationHelper.format(data.past_due_purchase_price, true, true)
                fragment.binding?.tvPastDuePurchaseCount?.text = data.past_due_purchase_count.toString()
            }
        } else if (resource.isFail) {
            // Failure restores the swipe control as success does and passes the current
            // isSwipeRefresh along with the throwable and status.
            fragment.binding?.swipeRefresh?.isEnabled = true
            fragment.binding?.swipeRefresh?.isRefreshing = false
            fragment.handleError(resource.throwable, resource.status, fragment.viewModel.isSwipeRefresh)
        }
    }
}
