/*
 * Gives the payment screens one holder for their data sources and list state, and exposes each
 * operation as a cold Flow that runs on Dispatchers.IO. Most flow bodies call a helper built with
 * this view model, the ids and the FlowCollector, so the helpers reach the repositories, the API
 * and the flags through this instance. Nothing runs until a screen collects, and each new
 * collection runs the helper again. paymentId, the paging flags and filters are plain mutable
 * fields that the helpers and screens share.
 */
package app.payment

import androidx.lifecycle.ViewModel
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceRepository
import app.dao.ItemRepository
import app.dao.LabelRepository
import app.dao.PaymentRepository
import app.dao.ReceiveRepository
import app.dao.SettingsRepository
import app.dao.SourceRepository
import app.ui.Clock
import app.ui.DatabaseHelper
import app.ui.PrefsStore
import com.garvatia.aino.model.FilterListModel
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.ReceiveInvoiceRemainContactIdModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Holds the repositories and helpers shared by the payment flows, the counterpart of
 * ReceiveViewModel; each flow's body is a helper class in this folder.
 */
class PaymentViewModel(
    val itemRepository: ItemRepository,
    val contactRepository: ContactRepository,
    val sourceRepository: SourceRepository,
    val paymentRepository: PaymentRepository,
    val invoiceRepository: InvoiceRepository,
    val receiveRepository: ReceiveRepository,
    val labelRepository: LabelRepository,
    val businessApi: BusinessApi,
    val databaseHelper: DatabaseHelper,
    val prefs: PrefsStore,
    val settingsRepository: SettingsRepository,
    val clock: Clock,
) : ViewModel() {
    /** The payment the view screen shows. */
    @JvmField var paymentId = 0L
    var append = false
    var isLastPage = false
    /** Set while the screen refreshes: the flows then skip the local list and wait for the sync. */
    var isRefreshing = false
    var filters: MutableList<FilterListModel> = mutableListOf()

    fun loadFilterSettings(list: List<FilterListModel>) {
        // loadFilterSettings replaces the whole list with a new copy, so later changes to the
        // caller's list don't reach filters.
        filters = list.toMutableList()
    }

    fun getAccountById(id: Long): Flow<String?> =
        flow { AccountNameFetch(this@PaymentViewModel, id)(this) }.flowOn(Dispatchers.IO)

    /**
     * Unlike the other helpers, SourceByIdFetch is built with only the id and the collector, not
     * the view model. getChequeById below works the same way.
     */
    fun getSourceById(id: Long): Flow<Any?> = flow { SourceByIdFetch(id, this) }.flowOn(Dispatchers.IO)

    fun getChequeById(id: Long): Flow<Any?> = flow { ReceiveSpendChequeFetch(id, this) }.flowOn(Dispatchers.IO)

    /** The invoice's remaining amount and its contact, for a payment made against the invoice. */
    fun invoiceRemainContact(invoiceId: Long, editId: Long): Flow<ReceiveInvoiceRemainContactIdModel> =
        flow { InvoiceDataFetch(this@PaymentViewModel, invoiceId, editId)(this) }.flowOn(Dispatchers.IO)

    /**
     * The only flow with an inline body: it emits what findContactPhone returns for the id, once.
     */
    fun getContactById(id: Long): Flow<String> =
        flow { emit(contactRepository.findContactPhone(id)) }.flowOn(Dispatchers.IO)

    /** The payment being edited (none for id 0), its items and the labels, for operationPaymentFragment. */
    fun operationPaymentData(id: Long) = flow { OperationPaymentDataFlow(id, this@PaymentViewModel)(this) }.flowOn(Dispatchers.IO)

    /** Adds (editId 0) or edits a payment; AddOrEditPaymentSend hands its values to BusinessApi in this order. */
    fun addOrEditPayment(
        editId: Long, type: PaymentType, accountId: Long?, contactId: Long?, number: Long?, date: String,
        description: String, list: List<PaymentItemsList>, invoiceId: Long?
    ) = flow {
        // type is passed ninth, after list, although it is the second parameter of
        // addOrEditPayment.
        AddOrEditPaymentSend(editId, this@PaymentViewModel, accountId, contactId, number, date, description, list, type, invoiceId)(this)
    }.flowOn(Dispatchers.IO)

    /** The viewed payment ([paymentId]): its items, details and, for a print (page 1), the print settings. */
    fun getPaymentItems(page: Int) = flow { PaymentDetailsCoroutine(this@PaymentViewModel, page)(this) }.flowOn(Dispatchers.IO)

    fun deletePayment(id: Long) = flow { DeletePaymentSend(this@PaymentViewModel, id)(this) }.flowOn(Dispatchers.IO)

    /**
     * The flow is typed Flow<Any>, so collectors must cast whatever PaymentTypeCoroutine emits.
     */
    fun getPaymentType(id: Long): Flow<Any> =
        flow { PaymentTypeCoroutine(this@PaymentViewModel, id)(this) }.flowOn(Dispatchers.IO)
}
