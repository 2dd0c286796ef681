/*
 * Renames the generated binding fields of the invoice form's fragment, its dialog and its item
 * rows through read-only extension getters that are evaluated on every access. It also wraps the
 * item adapter's draggable module in a small holder for the drag switch and the drag listener.
 * Finally, it gives AmountFormatter.formatAmount the name formatPrice with the same arguments.
 */
package com.garvatia.aino.ui.invoice.operation

import app.invoice.adapter.InvoiceItemAdapter
import app.ui.AmountFormatter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.garvatia.aino.databinding.DialogOperationInvoiceBinding
import com.garvatia.aino.databinding.FragmentOperationInvoiceBinding
import com.garvatia.aino.databinding.ItemOperationInvoiceBinding
import listener.ItemDragListener

// The names the invoice form's listeners and collectors give the views of its two bindings (fragment_operation_invoice
// as the shared DashboardBinding names them, dialog_operation_invoice as InputFormBinding names them).
val FragmentOperationInvoiceBinding.scannerView get() = barcodeScanner
val FragmentOperationInvoiceBinding.listOne get() = recyclerView
val FragmentOperationInvoiceBinding.actionMenu get() = fabAdd
val FragmentOperationInvoiceBinding.tabs get() = tabInvoiceType
val FragmentOperationInvoiceBinding.emptyLayout get() = tabInvoiceType
val FragmentOperationInvoiceBinding.scrollView get() = linearHeader
val FragmentOperationInvoiceBinding.itemsLayout get() = linearHeader
val FragmentOperationInvoiceBinding.cardFour get() = btnTax
val FragmentOperationInvoiceBinding.titleText get() = toolbarTitle
/**
 * editText1 to editText5 are the contact, date, due date, number and reference fields in that
 * order. inputLayout2 to inputLayout4 are the layouts of the date, due date and number fields.
 */
val DialogOperationInvoiceBinding.editText1 get() = txtContact
val DialogOperationInvoiceBinding.editText2 get() = txtDate
val DialogOperationInvoiceBinding.editText3 get() = txtDueDate
val DialogOperationInvoiceBinding.editText4 get() = txtNumber
val DialogOperationInvoiceBinding.editText5 get() = txtReference
val DialogOperationInvoiceBinding.inputLayout2 get() = inputDate
val DialogOperationInvoiceBinding.inputLayout3 get() = inputDueDate
val DialogOperationInvoiceBinding.inputLayout4 get() = inputNumber
val DialogOperationInvoiceBinding.autoText get() = txtDescription
val DialogOperationInvoiceBinding.checkBox get() = checkDraft
val DialogOperationInvoiceBinding.toggle get() = switchNumber
val DialogOperationInvoiceBinding.confirmButton get() = btnDone
val DialogOperationInvoiceBinding.cancelButton get() = btnDoneShow

// The names the item list gives the views of an item row (item_operation_invoice, the row the shared ProductRowBinding
// names; the row's card is its root).
val ItemOperationInvoiceBinding.mainCard get() = root
val ItemOperationInvoiceBinding.nameText get() = tvName
val ItemOperationInvoiceBinding.unitPriceText get() = tvUnitPrice
val ItemOperationInvoiceBinding.discountText get() = tvDiscount
val ItemOperationInvoiceBinding.taxText get() = tvTax
val ItemOperationInvoiceBinding.totalPriceText get() = tvTotalPrice

/** The item list's drag switch and listener, on the list adapter's drag module. */
class ItemDragModule(private val module: BaseDraggableModule) {
    /**
     * Delegating to the module's property means every read and write goes straight to the module,
     * so the switch state lives only there.
     */
    var isDragEnabled by module::isDragEnabled
    /**
     * The listener is kept in this holder's own field and is also handed to the module. A holder
     * made later therefore reads null here, even though the module still has the listener.
     */
    var onItemDragListener: ItemDragListener? = null
        set(value) {
            // The field is stored before the module is told, so a read inside the module's call
            // already sees the new listener.
            field = value
            module.setOnItemDragListener(value)
        }
}

/**
 * Each access builds a new ItemDragModule around the same draggableModule, so only the drag
 * switch, and not the stored listener, is shared between accesses.
 */
val InvoiceItemAdapter.dragModule get() = ItemDragModule(draggableModule)

/** An amount as the invoice item and price dialogs show it (with the currency, styled as the main unit's). */
fun AmountFormatter.formatPrice(price: Long, addCurrency: Boolean, isMainUnit: Boolean) = formatAmount(price, addCurrency, isMainUnit)
