/*
 * Counts cheques for the invoice in the branch as of the current clock time, looks up a contact id
 * from the branch's invoice general details, and emits both as one model.
 */
package app.payment

import com.garvatia.aino.model.ReceiveInvoiceRemainContactIdModel
import kotlinx.coroutines.flow.FlowCollector

class InvoiceDataFetch(
    private val viewModel: PaymentViewModel, private val branchId: Long, private val invoiceId: Long
) {

    suspend operator fun invoke(collector: FlowCollector<ReceiveInvoiceRemainContactIdModel>) {
        val amount = viewModel.paymentRepository.countCheques(branchId, invoiceId,
            viewModel.clock.now())
        val contactId = viewModel.invoiceRepository.findInvoiceGeneralDetails(branchId).contact_id
        collector.emit(ReceiveInvoiceRemainContactIdModel(amount, contactId))
    }

}
