/*
 * Emits one model pairing a received-cheque count for the invoice and company with the invoice's
 * contact id.
 */
package app.receive

import com.garvatia.aino.model.ReceiveInvoiceRemainContactIdModel
import kotlinx.coroutines.flow.flow

fun ReceiveViewModel.getInvoiceData(invoiceId: Long, companyId: Long) = flow {

    // The time comes from settingsRepository.now(), read when the flow is collected.
    val remainId: Long =
        customerRepository.countReceivedCheques(
            invoiceId,
            companyId,
            settingsRepository.now()
        )

    val contactId: Long =
        itemRepository.findInvoiceGeneralDetails(invoiceId).contact_id

    emit(
        ReceiveInvoiceRemainContactIdModel(remainId, contactId)
    )
}
