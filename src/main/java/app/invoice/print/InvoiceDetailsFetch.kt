/*
 * Loads an invoice's printable details from local repositories and publishes them to a flow
 * collector as Resource states. fetchInvoiceDetails emits Loading, then the cached details, then
 * fetches business task data and stores the tasks, re-emitting details after each insert. Bad
 * statuses and exceptions become Fail values. loadInvoiceDetails pairs the details, which carry
 * contact balance totals and a product count, with the list returned by listInvoiceFeatures.
 */
package app.invoice.print

import io.ktor.client.call.body
import app.data.contact.InvoicePrice
import app.ui.ApiErrors
import com.garvatia.aino.model.InvoiceDetailsModel
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun InvoiceViewModel.fetchInvoiceDetails(collector: FlowCollector<Resource<Pair<InvoiceDetailsModel, List<InvoicePrice>>>>) {
    collector.emit(Resource.Loading)
    // When loading is false, local details are emitted before the network call, so the collector
    // has data even if the request fails.
    if (!loading) collector.emit(Resource.Success(loadInvoiceDetails()))
    try {
        val businessResponse = businessApi.getBusinessData()
        if (businessResponse.status == ApiErrors.Success) {
            val businessData = businessResponse.body<TaskData>()
            // Tasks are only applied when the server's database version matches the local one
            if (businessData.databaseVersion == (databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0)) {
                // A new Success is emitted for every value insertTasks emits, so the details
                // reflect the tasks stored so far.
                databaseHelper.insertTasks(businessData.taskList).collect {
                    collector.emit(Resource.Success(loadInvoiceDetails()))
                }
            } else collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
        } else try {
            // A non-success body is still parsed for a server message; if parsing throws, the
            // inner catch sends the same status without one.
            collector.emit(
                Resource.Fail(
                    null, businessResponse.status,
                    businessResponse.body<TaskData>().message
                )
            )
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(null, businessResponse.status, null))
        }
    } catch (e: Throwable) {
        // Exceptions from the request, parsing or loadInvoiceDetails end as a Fail carrying the
        // exception.
        collector.emit(Resource.Fail(e, null, null))
    }
}

private suspend fun InvoiceViewModel.loadInvoiceDetails(): Pair<InvoiceDetailsModel, List<InvoicePrice>> {
    val invoiceGeneralData = invoiceRepository.findInvoiceGeneralDetails(lastLoadedId)
    val details = when (invoiceGeneralData.type) {
        InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> invoiceRepository.findInvoiceDetails(lastLoadedId, timeProvider.now())
        InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> invoiceRepository.findInvoiceDetailsById(lastLoadedId, timeProvider.now())
        else -> invoiceRepository.findInvoiceDetailsByVersion(lastLoadedId, timeProvider.now())
    }
    var remainWithInvoice = 0L
    var remainBeforeInvoice = 0L
    // Waste invoices and drafts skip this block, so both remains stay 0.
    if (invoiceGeneralData.type != InvoiceType.WASTE && !details.is_draft) {
        val exceptionDocumentIds = mutableListOf(details.document_id!!)
        when (invoiceGeneralData.type) {
            InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> invoiceRepository.listInvoiceTags(lastLoadedId)
            InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> invoiceRepository.listInvoiceIds(lastLoadedId)
            else -> null
        }?.let { exceptionDocumentIds.addAll(it) }
        // Example: remains of 100 on this invoice's document and 40 on another give
        // remainWithInvoice 140 and remainBeforeInvoice 40.
        invoiceRepository.listContactRemains(contactId = details.contact_id, nowDate = timeProvider.now()).forEach { contactRemain ->
            remainWithInvoice += contactRemain.price
            if (!exceptionDocumentIds.contains(contactRemain.document_id))
                remainBeforeInvoice += contactRemain.price
        }
    }
    details.remain_before_invoice = remainBeforeInvoice
    details.remain_with_invoice = remainWithInvoice
    details.count = invoiceProductRepository.findProductPrice(lastLoadedId).toDouble()
    return Pair(details, invoiceRepository.listInvoiceFeatures(lastLoadedId))
}
