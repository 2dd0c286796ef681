/*
 * Extension properties that give generated binding fields the names the adapter code reads. Each
 * getter returns the binding's own field, so nothing is stored here. The names are looked up again
 * on every read.
 */
package ui.adapters

import android.content.Context
import app.ui.ViewUtils
import com.garvatia.aino.databinding.ItemChequeBinding
import com.garvatia.aino.databinding.ItemHeaderCountBinding
import com.garvatia.aino.databinding.ItemHeaderDateBinding

// The contact view's adapters' views and helpers under the names the adapters use.

internal fun ViewUtils.dpToPx(context: Context, value: Int) = dpToPx(context, value)

/**
 * This is a computed property, so each access reaches the binding's current tvDate.
 */
internal val ItemHeaderDateBinding.dateText get() = tvDate
internal val ItemHeaderDateBinding.container get() = linearHeader
internal val ItemHeaderCountBinding.countText get() = tvCount

/** A cheque row (item_cheque) under the names of SignupViewBinding's card form, which binds the same views. */
internal val ItemChequeBinding.headerCard get() = root
/**
 * The item_cheque row's image and text views are exposed under the card form's names. topDivider
 * is imgNumber and bottomDivider is imgStatus, so code writing through these names changes those
 * views.
 */
internal val ItemChequeBinding.topDivider get() = imgNumber
internal val ItemChequeBinding.bottomDivider get() = imgStatus
internal val ItemChequeBinding.tagObject get() = tvContact
internal val ItemChequeBinding.hintView get() = tvDate
internal val ItemChequeBinding.dividerLeft get() = tvHashtag
internal val ItemChequeBinding.dividerRight get() = tvNumber
internal val ItemChequeBinding.dividerMiddle get() = tvPrice
internal val ItemChequeBinding.footerView get() = tvStatus
internal val ItemChequeBinding.dividerEnd get() = viewStatus
