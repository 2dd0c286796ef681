/*
 * Gives the cheque screens entry points on ChequeViewModel that return flows. Each builds a cold
 * flow and hands its collector to a helper that does the work, so nothing runs until the screen
 * collects. The edit jobs for opening-balance cheques pass through filterNotNull, so null values
 * from their helpers never reach the screen. Two small extensions fit the fragment's snackbar view
 * and the amount formatter's argument order to the calls the cheque screens make.
 */
package app.cheque

import android.view.View
import app.ui.AmountFormatter
import app.ui.base.NavigationBackFragment
import com.garvatia.aino.model.InsertId
import com.garvatia.aino.model.ReceivedChequeType
import com.garvatia.aino.model.Resource
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow

/*
 * The cheque views' jobs (J23, J24) in the forms their screens call: each runs the flow that does the work, on the
 * view's cheque.
 */

/** The received cheque's details, whether the year is closed, and its changes of state: the local copy, then after a sync. */
fun ChequeViewModel.getReceivedById() = flow { ReceiveChequeDetailsCollector(this@getReceivedById)(this) }

/** The paid cheque's details, whether the year is closed, and its changes of state. */
fun ChequeViewModel.getPaymentById() = collectUiModel()

/** Edits a received cheque brought in as an opening balance. */
fun ChequeViewModel.setReceivedDetails(
    chequeId: Long, contactId: Long, date: String, price: Long, bankName: String, bankBranch: String, bankImage: String, number: String
) = flow {
    // The named arguments pair bankBranch with serialNumber, number with branchCode and bankImage
    // with bankCode. The other arguments go by position.
    EditBalanceReceivedChequeCoroutine(this@setReceivedDetails, chequeId, contactId, date, price, bankName,
        serialNumber = bankBranch, branchCode = number, bankCode = bankImage).invoke(this)
}.filterNotNull()

/** Edits a received cheque brought in as an opening balance already in collection, with its bank and date. */
fun ChequeViewModel.setReceiving(
    chequeId: Long, contactId: Long, date: String, price: Long, bankName: String, bankBranch: String, bankImage: String,
    number: String, bankId: Long, receivingDate: String
) = flow<Resource<InsertId>> {
    // Unlike the other edit jobs, this one calls a plain function with the collector and has no
    // filterNotNull. The flow builder fixes the element type.
    editBalanceReceivingCheque(this, chequeId, contactId, date, price, bankName, bankBranch, bankImage, number, bankId, receivingDate)
}

/** Edits a paid cheque brought in as an opening balance. */
fun ChequeViewModel.setPaymentDetails(chequeId: Long, bankId: Long, date: String, price: Long, payTo: String, number: String) =
    flow { EditBalancePaymentChequeCoroutine(this@setPaymentDetails, chequeId, bankId, date, price, payTo, number).invoke(this) }
        .filterNotNull()

/**
 * Deletes a received cheque. When the flow is collected, the values come from
 * DeleteReceivedChequeFlow, which is given the view model and the cheque id.
 */
fun ChequeViewModel.deleteReceivedCheque(chequeId: Long) = flow { DeleteReceivedChequeFlow(this@deleteReceivedCheque, chequeId)(this) }

/**
 * Deletes a paid cheque in the same way, through DeletePaymentChequeFlow.
 */
fun ChequeViewModel.deletePaymentCheque(chequeId: Long) = flow { DeletePaymentChequeFlow(this@deletePaymentCheque, chequeId)(this) }

/** Sets a received cheque back to normal. */
fun ChequeViewModel.changeStatusToNormal(chequeId: Long) = flow<Resource<InsertId>> { NormalReceivedChequeFlow(chequeId, this) }

/** Sets a paid cheque back to normal. */
fun ChequeViewModel.resetChequeStatus(chequeId: Long) = flow<Resource<InsertId>> { NormalPaymentChequeFlow(chequeId, this) }

/** Where the cheque views' edit results show their messages: the view's snackbar anchor. */
val NavigationBackFragment.snackbarAnchor: View? get() = snackbarView

/** An amount as the cheque screens show it: with the currency when [showCurrency], styled when [parentheses]. */
fun AmountFormatter.formatPrice(amount: Long, parentheses: Boolean, showCurrency: Boolean) = formatAmount(amount, showCurrency, parentheses)

/** The received cheques of one state, filtered by the view model's filters (the received cheque chooser's list). */
fun ChequeViewModel.getReceivedCheques(type: ReceivedChequeType) =
    flow { ReceivedChequeDataCollector(this@getReceivedCheques, type).collect(this) }
