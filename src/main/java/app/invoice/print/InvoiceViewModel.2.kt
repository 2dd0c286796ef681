package app.invoice.print

import android.content.Context
import app.api.BusinessApi
import app.dao.ContactRepository
import app.dao.InvoiceProductRepository
import app.dao.InvoiceRepository
import app.dao.PaymentRepository
import app.dao.ReceiveRepository
import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PrintDataForm
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentType
import com.garvatia.aino.model.SubReceiveType
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.flow

class InvoiceViewModel(
    private val businessApi: BusinessApi,
    private val invoiceRepository: InvoiceRepository,
    private val invoiceProductRepository: InvoiceProductRepository,
    private val paymentRepository: PaymentRepository,
    private val receiveRepository: ReceiveRepository,
    private val contactRepository: ContactRepository,
    private val databaseManager: DatabaseManager,
    private val preferenceRepository: PreferenceRepository,
    private val timeProvider: TimeProvider,
    private val idInvoice: Long,
    private val checkoutPrint: Boolean,
) {

    fun getInvoicePrint(printDataForm: PrintDataForm, context: Context) = flow {
        // Loading is always emitted first. In the non-checkout case, a Success with the local HTML
        // can come before the server result, so collectors must expect more than one
        // terminal-looking value.
        emit(Resource.Loading)
        // Only the non-checkout print builds the document locally and emits it before the remote
        // sync; with checkoutPrint set, the flow goes straight to the server and sync path.
        if (!checkoutPrint) {
            val invoicePrint = InvoicePrintModel(
                null,
                null,
                ArrayList(),
                null,
                null,
                0L,
                0L,
                false,
                ArrayList(),
                null,
            )
            // All reads that depend on the date call timeProvider.now() separately, so a long
            // build can see slightly different timestamps from one query to the next.
            invoicePrint.preferenceList = preferenceRepository.getPreferences(timeProvider.now())
            val invoice = invoiceRepository.findInvoiceGeneral(idInvoice)
            // The detail query is chosen by invoice type, and the same type grouping is repeated
            // below for linked documents and for receive versus payment lists, so adding a type
            // means updating all three switches.
            val agent = when (invoice.type) {
                InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                    invoiceRepository.findInvoiceDetailsById(idInvoice, timeProvider.now())
                }
                InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                    invoiceRepository.findInvoiceDetails(idInvoice, timeProvider.now())
                }
                else -> {
                    invoiceRepository.findInvoiceDetailsByVersion(idInvoice, timeProvider.now())
                }
            }
            var remainTotal = 0L
            var remainBefore = 0L
            val receivedContacts = ArrayList<Long>()
            // Waste invoices and drafts skip the balance scan entirely, so both remain fields are
            // printed as zero for them.
            if (invoice.type != InvoiceType.WASTE && !agent.is_draft) {
                // The invoice's own document id is always treated as belonging to it; the non-null
                // assertion throws if a non-draft, non-waste invoice has no document id, which
                // ends the flow with that exception because this block sits outside the try.
                receivedContacts.add(agent.document_id!!)

                // Purchases and returns from sale collect extra linked documents through
                // listInvoiceIds, while sales and returns from purchase use listInvoiceTags; any
                // other type keeps only the invoice's own document.
                when (invoice.type) {
                    InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                        receivedContacts.addAll(invoiceRepository.listInvoiceIds(idInvoice))
                    }
                    InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                        receivedContacts.addAll(invoiceRepository.listInvoiceTags(idInvoice))
                    }
                    else -> {
                    }
                }
                // Documents belonging to this invoice are left out of the remain before it
                invoiceRepository.listContactRemains(agent.contact_id, timeProvider.now()).forEach {
                    remainTotal += it.price
                    // Each ledger entry counts toward the total, but entries whose document id
                    // belongs to this invoice are excluded from the prior balance, so
                    // remain_with_invoice minus remain_before_invoice is this invoice's own
                    // effect. Example: entries of 500, 200 and 300 where only the 200 belongs to
                    // this invoice give a total of 1000 and a before-invoice figure of 800.
                    if (!receivedContacts.contains(it.document_id))
                        remainBefore += it.price
                }
            }
            agent.remain_before_invoice = remainBefore
            agent.remain_with_invoice = remainTotal
            invoicePrint.details = agent
            invoicePrint.invoicePrice =
                invoiceRepository.listInvoiceFeatures(idInvoice)
            invoicePrint.invoiceProduct =
                invoiceProductRepository.listInvoiceProducts(idInvoice, timeProvider.now())
            var totalAmount = 0.0
            // The printed count is the sum of product amounts as a Double, so fractional
            // quantities add up exactly as they are stored. Example: amounts of 1.5 and 2 print
            // 3.5.
            invoicePrint.invoiceProduct.forEach {
                totalAmount += it.amount
            }
            agent.count = totalAmount

            // Receive and payment breakdowns are only filled for non-draft invoices; drafts keep
            // the empty lists and zero totals set when the model was created.
            if (!agent.is_draft) {
                when (invoice.type) {
                    InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                        val receiveList =
                            receiveRepository.listSubReceives(idInvoice, timeProvider.now())
                        val invoiceReceiveList = arrayListOf<ReceiveItemsList>()
                        receiveList.forEach {
                            // Each receive kind gets a fixed ordinal from 1 to 5 and fills only
                            // its own fields, with the rest left empty or null; unknown kinds are
                            // dropped silently from the printed list.
                            when (it.type) {
                                // Only bank receives carry a wage price; the other kinds always
                                // print 0.
                                SubReceiveType.BANK -> {
                                    invoiceReceiveList.add(
                                        ReceiveItemsList(
                                            1,
                                            it.id,
                                            it.receive_id,
                                            SubReceiveType.BANK,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = it.source_id,
                                            sourceName = it.source_name,
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = it.wage_price,
                                            chequeNo = "",
                                            chequeContactId = null,
                                            chequeContactName = "",
                                            chequeDate = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                SubReceiveType.CASH -> {
                                    invoiceReceiveList.add(
                                        ReceiveItemsList(
                                            2,
                                            it.id,
                                            it.receive_id,
                                            SubReceiveType.CASH,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = it.source_id,
                                            sourceName = it.source_name,
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = 0L,
                                            chequeNo = "",
                                            chequeContactId = null,
                                            chequeContactName = "",
                                            chequeDate = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                SubReceiveType.WALLET -> {
                                    invoiceReceiveList.add(
                                        ReceiveItemsList(
                                            3,
                                            it.id,
                                            it.receive_id,
                                            SubReceiveType.WALLET,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = it.source_id,
                                            sourceName = it.source_name,
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = 0L,
                                            chequeNo = "",
                                            chequeContactId = null,
                                            chequeContactName = "",
                                            chequeDate = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                SubReceiveType.CONTACT -> {
                                    invoiceReceiveList.add(
                                        ReceiveItemsList(
                                            4,
                                            it.id,
                                            it.receive_id,
                                            SubReceiveType.CONTACT,
                                            contactId = it.contact_id,
                                            contactName = it.contact_name,
                                            sourceId = null,
                                            sourceName = "",
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = 0L,
                                            chequeNo = "",
                                            chequeContactId = null,
                                            chequeContactName = "",
                                            chequeDate = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                // Cheque receives print no reference, and they are flagged as
                                // breached whenever the cheque status is anything other than
                                // NORMAL.
                                SubReceiveType.CHEQUE -> {
                                    invoiceReceiveList.add(
                                        ReceiveItemsList(
                                            5,
                                            it.id,
                                            it.receive_id,
                                            SubReceiveType.CHEQUE,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = null,
                                            sourceName = "",
                                            price = it.price,
                                            reference = "",
                                            date = it.date,
                                            wagePrice = 0L,
                                            chequeNo = it.cheque_no,
                                            chequeContactId = it.cheque_contact_id,
                                            chequeContactName = it.cheque_contact_name,
                                            chequeDate = it.cheque_date,
                                            chequeBankName = it.cheque_bank_name,
                                            chequeBankBranch = it.cheque_bank_branch,
                                            chequeBankImage = it.cheque_bank_image,
                                            isHasBreacher = (it.cheque_status != ChequeStateType.NORMAL),
                                        )
                                    )
                                }
                                else -> {
                                }
                            }
                        }
                        val totalCheckout = receiveRepository.countReceives(idInvoice)
                        val totalInvoice =
                            invoiceRepository.countInvoiceAttachments(idInvoice)
                        // The remaining count is clamped at zero, so more receives than
                        // attachments never shows a negative remainder. Example: 3 attachments and
                        // 5 receives give 0, while 5 and 3 give 2.
                        var totalRemain = totalInvoice - totalCheckout
                        if (totalRemain <= 0) totalRemain = 0

                        invoicePrint.invoiceReceiveList = invoiceReceiveList
                        invoicePrint.totalCheckout = totalCheckout
                        invoicePrint.totalRemain = totalRemain
                        invoicePrint.checkout =
                            invoiceRepository.isInvoiceLocked(idInvoice)
                    }
                    InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                        val paymentList =
                            paymentRepository.listSubPaymentsOf(idInvoice, timeProvider.now())
                        val invoicePaymentList = arrayListOf<PaymentItemsList>()
                        paymentList.forEach {
                            // Payment kinds use ordinals 1 to 6, matching the receive ordinals for
                            // the shared kinds, and CHEQUE_SPEND is numbered 6.
                            when (it.type) {
                                SubPaymentType.BANK -> {
                                    invoicePaymentList.add(
                                        PaymentItemsList(
                                            1,
                                            it.id,
                                            it.payment_id,
                                            SubPaymentType.BANK,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = it.source_id,
                                            sourceName = it.source_name,
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = it.wage_price,
                                            chequeNo = "",
                                            chequePayTo = "",
                                            chequeDate = null,
                                            chequeBankId = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            chequeStatus = null,
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                SubPaymentType.CASH -> {
                                    invoicePaymentList.add(
                                        PaymentItemsList(
                                            2,
                                            it.id,
                                            it.payment_id,
                                            SubPaymentType.CASH,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = it.source_id,
                                            sourceName = it.source_name,
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = 0L,
                                            chequeNo = "",
                                            chequePayTo = "",
                                            chequeDate = null,
                                            chequeBankId = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            chequeStatus = null,
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                SubPaymentType.WALLET -> {
                                    invoicePaymentList.add(
                                        PaymentItemsList(
                                            3,
                                            it.id,
                                            it.payment_id,
                                            SubPaymentType.WALLET,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = it.source_id,
                                            sourceName = it.source_name,
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = 0L,
                                            chequeNo = "",
                                            chequePayTo = "",
                                            chequeDate = null,
                                            chequeBankId = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            chequeStatus = null,
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                SubPaymentType.CONTACT -> {
                                    invoicePaymentList.add(
                                        PaymentItemsList(
                                            4,
                                            it.id,
                                            it.payment_id,
                                            SubPaymentType.CONTACT,
                                            contactId = it.contact_id,
                                            contactName = it.contact_name,
                                            sourceId = null,
                                            sourceName = "",
                                            price = it.price,
                                            reference = it.reference,
                                            wagePrice = 0L,
                                            chequeNo = "",
                                            chequePayTo = "",
                                            chequeDate = null,
                                            chequeBankId = null,
                                            chequeBankName = "",
                                            chequeBankBranch = "",
                                            chequeBankImage = "",
                                            chequeStatus = null,
                                            isHasBreacher = false,
                                            date = it.date,
                                        )
                                    )
                                }
                                // Issued cheques leave chequeStatus null, and any status other
                                // than NORMAL marks them as breached.
                                SubPaymentType.CHEQUE -> {
                                    invoicePaymentList.add(
                                        PaymentItemsList(
                                            5,
                                            it.id,
                                            it.payment_id,
                                            SubPaymentType.CHEQUE,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = null,
                                            sourceName = "",
                                            price = it.price,
                                            reference = "",
                                            date = it.date,
                                            wagePrice = 0L,
                                            chequeNo = it.cheque_no,
                                            chequePayTo = it.cheque_pay_to,
                                            chequeDate = it.cheque_date,
                                            chequeBankId = it.cheque_bank_id,
                                            chequeBankName = it.cheque_bank_name,
                                            chequeBankBranch = it.cheque_bank_branch,
                                            chequeBankImage = it.cheque_bank_image,
                                            chequeStatus = null,
                                            isHasBreacher = (it.cheque_status != ChequeStateType.NORMAL),
                                        )
                                    )
                                }
                                // A spent cheque takes its details from the spend_cheque fields,
                                // stores spend_cheque_id in chequeStatus, and is never flagged as
                                // breached.
                                SubPaymentType.CHEQUE_SPEND -> {
                                    invoicePaymentList.add(
                                        PaymentItemsList(
                                            6,
                                            it.id,
                                            it.payment_id,
                                            SubPaymentType.CHEQUE_SPEND,
                                            contactId = null,
                                            contactName = "",
                                            sourceId = null,
                                            sourceName = "",
                                            price = it.price,
                                            reference = "",
                                            date = it.date,
                                            wagePrice = 0L,
                                            chequeNo = it.spend_cheque_no,
                                            chequePayTo = it.spend_cheque_pay_to,
                                            chequeDate = it.spend_cheque_date,
                                            chequeBankId = null,
                                            chequeBankName = it.spend_cheque_bank_name,
                                            chequeBankBranch = it.spend_cheque_bank_branch,
                                            chequeBankImage = it.spend_cheque_bank_image,
                                            chequeStatus = it.spend_cheque_id,
                                            isHasBreacher = false,
                                        )
                                    )
                                }
                                else -> {
                                }
                            }
                        }
                        val totalCheckout = paymentRepository.countPayments(idInvoice)
                        val totalInvoice =
                            invoiceRepository.countInvoiceAttachments(idInvoice)
                        // Same clamp as on the receive side: payments beyond the attachment count
                        // yield a remainder of 0, never negative.
                        var totalRemain = totalInvoice - totalCheckout
                        if (totalRemain <= 0) totalRemain = 0

                        invoicePrint.invoicePaymentList = invoicePaymentList
                        invoicePrint.totalCheckout = totalCheckout
                        invoicePrint.totalRemain = totalRemain
                        invoicePrint.checkout =
                            invoiceRepository.isInvoiceLocked(idInvoice)
                    }
                    else -> {
                    }
                }
            }
            // The contact summary is only loaded when the details carry a contact id; otherwise
            // the contact stays null in the print model.
            val contactId = agent.contact_id
            if (contactId != null)
                invoicePrint.contact = contactRepository.findContactSummary(contactId)

            // details is assigned just above, so the empty-string branch is only reachable if that
            // assignment is changed.
            val result = if (invoicePrint.details != null)
                buildPrintHtml(invoicePrint, printDataForm, context)
            else
                ""
            emit(Resource.Success(result))
        }
        try {
            val res = businessApi.getBusinessData()
            if (res.status == ApiErrors.Success) {
                val data = res.body<TaskData>()
                val versionDataBase = data.databaseVersion
                // A missing local database counts as version 0
                if (versionDataBase == (databaseManager.holder.get()?.openHelper?.readableDatabase?.version ?: 0)) {
                    // Syncing feeds the shared task list through InvoicePrintCollector, which
                    // receives this flow collector so it can emit further results into the same
                    // stream.
                    databaseManager.insertTasks(data.taskList).collect(
                        InvoicePrintCollector(
                            this,
                            this@InvoiceViewModel,
                            printDataForm,
                            context,
                        )
                    )
                } else
                    emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            } else {
                // A failed status may still carry a TaskData body with a message; if parsing that
                // body throws, the failure is reported with the status alone.
                try {
                    val data = res.body<TaskData>()
                    emit(Resource.Fail(null, res.status, data.message))
                } catch (t: Throwable) {
                    emit(Resource.Fail(null, res.status, null))
                }
            }
        } catch (error: Throwable) {
            // Any exception from the network call, body parsing or sync is emitted as a Fail
            // carrying the error instead of propagating out of the flow.
            emit(Resource.Fail(error, null, null))
        }
    }
}
