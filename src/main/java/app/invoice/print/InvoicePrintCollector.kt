/*
 * Builds the data for printing one invoice, renders it to HTML and emits the HTML. Each value
 * received by emit is ignored and triggers a full reload of the invoice identified by
 * viewModel.lastLoadedId. The reload reads settings, invoice details, the contact's running
 * balance, the product lines and the settlement entries into one InvoicePrintModel. The invoice
 * type decides which detail lookup runs and whether payments or receives are listed. The finished
 * model goes to viewModel.buildPrintHtml, and the HTML is forwarded to the wrapped collector as
 * Resource.Success.
 */
package app.invoice.print

import android.content.Context
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.InvoicePrintModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PrintDataForm
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentType
import com.garvatia.aino.model.SubReceiveType
import kotlinx.coroutines.flow.FlowCollector

class InvoicePrintCollector(
    private val collector: FlowCollector<Resource<String>>,
    private val viewModel: InvoiceViewModel,
    private val form: PrintDataForm,
    private val context: Context
) : FlowCollector<Boolean> {
    /**
     * The Boolean is only a trigger, and every call queries the repositories again instead of
     * reusing earlier results.
     */
    override suspend fun emit(value: Boolean) {
        // Lists start empty, totals at zero and checkout false, so these defaults are printed
        // whenever a later branch is skipped, such as for drafts or types without payments or
        // receives.
        val printModel = InvoicePrintModel(null, null, arrayListOf(), null, null, 0L, 0L, false, arrayListOf(), null)
        printModel.preferenceList = viewModel.settingsRepository.listPreferences(viewModel.timeProvider.now())
        val generalInvoice = viewModel.invoiceRepository.findInvoiceGeneralDetails(viewModel.lastLoadedId)
        // PURCHASE and RETURN_FROM_SALE read details by id, SALE and RETURN_FROM_PURCHASE use
        // findInvoiceDetails, and every other type reads them by version.
        val details = when (generalInvoice.type) {
            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> viewModel.invoiceRepository.findInvoiceDetailsById(viewModel.lastLoadedId, viewModel.timeProvider.now())
            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> viewModel.invoiceRepository.findInvoiceDetails(viewModel.lastLoadedId, viewModel.timeProvider.now())
            else -> viewModel.invoiceRepository.findInvoiceDetailsByVersion(viewModel.lastLoadedId, viewModel.timeProvider.now())
        }
        var remainWithInvoice = 0L
        var remainBeforeInvoice = 0L
        // WASTE invoices and drafts keep both balances at zero.
        if (generalInvoice.type != InvoiceType.WASTE && !details.is_draft) {
            val documentIds = arrayListOf<Long>()
            // Any non-draft, non-WASTE invoice must carry a document id, otherwise the !! throws
            // NullPointerException and nothing is emitted.
            val docId = details.document_id!!
            documentIds.add(docId)
            when (generalInvoice.type) {
                // Related ids are added to the invoice's own document so that their entries are
                // also kept out of the before-invoice balance.
                InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> documentIds.addAll(viewModel.invoiceRepository.listInvoiceIds(viewModel.lastLoadedId))
                InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> documentIds.addAll(viewModel.invoiceRepository.listInvoiceTags(viewModel.lastLoadedId))
                else -> {}
            }
            // The balance before the invoice leaves out the invoice's own documents
            viewModel.invoiceRepository.listContactRemains(details.contact_id, viewModel.timeProvider.now()).forEach {
                // Example: remains of 100 on the invoice's document and 50 on an unrelated one
                // give remainWithInvoice 150 and remainBeforeInvoice 50.
                remainWithInvoice += it.price
                if (!documentIds.contains(it.document_id))
                    remainBeforeInvoice += it.price
            }
        }
        // Both balances are written even when the block above was skipped, so the printed values
        // are then zero.
        details.remain_before_invoice = remainBeforeInvoice
        details.remain_with_invoice = remainWithInvoice
        printModel.details = details
        printModel.invoicePrice = viewModel.invoiceRepository.listInvoiceFeatures(viewModel.lastLoadedId)
        printModel.invoiceProduct = viewModel.invoiceProductRepository.listInvoiceProducts(viewModel.lastLoadedId, viewModel.timeProvider.now())
        var count = 0.0
        // Quantities are summed as Double, so fractional amounts add up without rounding.
        printModel.invoiceProduct.forEach { count += it.amount }
        details.count = count
        // Drafts skip the settlement section entirely, leaving empty lists, zero totals and
        // checkout false.
        if (!details.is_draft) {
            when (generalInvoice.type) {
                InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                    val l = arrayListOf<PaymentItemsList>()
                    // Each sub-payment becomes a PaymentItemsList whose first argument is a fixed
                    // code from 1 to 6 per type, with fields that do not apply to that type filled
                    // with "", null or 0L. Types not matched below are dropped.
                    viewModel.paymentRepository.listSubPaymentsOf(viewModel.lastLoadedId, viewModel.timeProvider.now()).forEachIndexed { _, items ->
                        when (items.type) {
                            // Only BANK entries carry wage_price, and every other type passes 0L.
                            SubPaymentType.BANK -> l.add(PaymentItemsList(1, items.id, items.payment_id, SubPaymentType.BANK, null, "", items.source_id, items.source_name, items.price, items.reference, items.wage_price, "", "", null, null, "", "", "", null, false, items.date))
                            SubPaymentType.CASH -> l.add(PaymentItemsList(2, items.id, items.payment_id, SubPaymentType.CASH, null, "", items.source_id, items.source_name, items.price, items.reference, 0L, "", "", null, null, "", "", "", null, false, items.date))
                            SubPaymentType.WALLET -> l.add(PaymentItemsList(3, items.id, items.payment_id, SubPaymentType.WALLET, null, "", items.source_id, items.source_name, items.price, items.reference, 0L, "", "", null, null, "", "", "", null, false, items.date))
                            SubPaymentType.CONTACT -> l.add(PaymentItemsList(4, items.id, items.payment_id, SubPaymentType.CONTACT, items.contact_id, items.contact_name, null, "", items.price, items.reference, 0L, "", "", null, null, "", "", "", null, false, items.date))
                            // The flag is true whenever the cheque status is anything other than
                            // NORMAL, while CHEQUE_SPEND entries always pass false.
                            SubPaymentType.CHEQUE -> l.add(PaymentItemsList(5, items.id, items.payment_id, SubPaymentType.CHEQUE, null, "", null, "", items.price, "", 0L, items.cheque_no, items.cheque_pay_to, items.cheque_date, items.cheque_bank_id, items.cheque_bank_name, items.cheque_bank_branch, items.cheque_bank_image, null, items.cheque_status != ChequeStateType.NORMAL, items.date))
                            SubPaymentType.CHEQUE_SPEND -> l.add(PaymentItemsList(6, items.id, items.payment_id, SubPaymentType.CHEQUE_SPEND, null, "", null, "", items.price, "", 0L, items.spend_cheque_no, items.spend_cheque_pay_to, items.spend_cheque_date, null, items.spend_cheque_bank_name, items.spend_cheque_bank_branch, items.spend_cheque_bank_image, items.spend_cheque_id, false, items.date))
                            else -> {}
                        }
                    }
                    val totalPayments = viewModel.paymentRepository.countPayments(viewModel.lastLoadedId)
                    // Example: an attachment count of 1000 and payments of 1200 give -200, which
                    // the clamp below turns into 0, so an overpaid invoice never shows a negative
                    // remainder.
                    val totalRemain = viewModel.invoiceRepository.countInvoiceAttachments(viewModel.lastLoadedId) - totalPayments
                    printModel.invoicePaymentList = l
                    printModel.totalCheckout = totalPayments
                    printModel.totalRemain = if (totalRemain > 0L) totalRemain else 0L
                    // Checkout mirrors the invoice lock state rather than being worked out from
                    // the totals.
                    printModel.checkout = viewModel.invoiceRepository.isInvoiceLocked(viewModel.lastLoadedId)
                }

                InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                    val l = arrayListOf<ReceiveItemsList>()
                    // This mirrors the payment branch, but it reads sub-receives and builds
                    // ReceiveItemsList entries with the same type codes 1 to 5.
                    viewModel.receiveRepository.listSubReceives(viewModel.lastLoadedId, viewModel.timeProvider.now()).forEachIndexed { _, items ->
                        when (items.type) {
                            SubReceiveType.BANK -> l.add(ReceiveItemsList(1, items.id, items.receive_id, SubReceiveType.BANK, null, "", items.source_id, items.source_name, items.price, items.reference, items.wage_price, "", null, "", null, "", "", "", false, items.date))
                            SubReceiveType.CASH -> l.add(ReceiveItemsList(2, items.id, items.receive_id, SubReceiveType.CASH, null, "", items.source_id, items.source_name, items.price, items.reference, 0L, "", null, "", null, "", "", "", false, items.date))
                            SubReceiveType.WALLET -> l.add(ReceiveItemsList(3, items.id, items.receive_id, SubReceiveType.WALLET, null, "", items.source_id, items.source_name, items.price, items.reference, 0L, "", null, "", null, "", "", "", false, items.date))
                            SubReceiveType.CONTACT -> l.add(ReceiveItemsList(4, items.id, items.receive_id, SubReceiveType.CONTACT, items.contact_id, items.contact_name, null, "", items.price, items.reference, 0L, "", null, "", null, "", "", "", false, items.date))
                            // Receive cheques carry the cheque's contact id and name in place of
                            // the pay-to field used by payment cheques.
                            SubReceiveType.CHEQUE -> l.add(ReceiveItemsList(5, items.id, items.receive_id, SubReceiveType.CHEQUE, null, "", null, "", items.price, "", 0L, items.cheque_no, items.cheque_contact_id, items.cheque_contact_name, items.cheque_date, items.cheque_bank_name, items.cheque_bank_branch, items.cheque_bank_image, items.cheque_status != ChequeStateType.NORMAL, items.date))
                            else -> {}
                        }
                    }
                    val totalReceives = viewModel.receiveRepository.countReceives(viewModel.lastLoadedId)
                    // The remainder is the attachment count minus the receives total, clamped at
                    // zero below in the same way as for payments.
                    val totalRemain = viewModel.invoiceRepository.countInvoiceAttachments(viewModel.lastLoadedId) - totalReceives
                    printModel.invoiceReceiveList = l
                    printModel.totalCheckout = totalReceives
                    printModel.totalRemain = if (totalRemain > 0L) totalRemain else 0L
                    printModel.checkout = viewModel.invoiceRepository.isInvoiceLocked(viewModel.lastLoadedId)
                }
                else -> {}
            }
        }
        // The contact summary is loaded only when the invoice has a contact, otherwise
        // printModel.contact stays null.
        details.contact_id?.let {
            printModel.contact = viewModel.contactRepository.findContactSummary(it)
        }
        // A missing details object still yields Success, but with an empty string instead of HTML.
        collector.emit(Resource.Success(if (printModel.details != null) viewModel.buildPrintHtml(printModel, form, context) else ""))
    }
}
