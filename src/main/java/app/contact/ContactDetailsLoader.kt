/*
 * Streams the figures for one contact's details screen into a collector: first a loading state,
 * then an optional snapshot from the local repository, then a fresh snapshot after server tasks
 * are stored. Each snapshot is a repository model whose remain, unpaid and past-due sale and
 * purchase fields are filled from five repository queries. Only positive amounts count toward
 * those sums and counts. The server's business data is written locally only when its database
 * version matches the local database version; otherwise, or on a failed response or any thrown
 * error, a Fail resource is emitted instead.
 */
package app.contact

import app.ui.ApiErrors
import com.garvatia.aino.model.ContactDetailsModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.util.reflect.typeInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * contactId and contactMobile are passed to the repository queries as extra arguments, while the
 * viewModel's own contactId is always the first argument.
 */
class ContactDetailsLoader(private val viewModel: ContactViewModel, private val contactId:String, private val contactMobile: String) {

    /**
     * Emissions arrive in this order: Loading, then a local Success unless this is the first load,
     * then a Success for each insert result or a single Fail.
     */
    suspend fun load(collector: FlowCollector<Resource<ContactDetailsModel>>) {
        collector.emit(Resource.Loading)
        // Emit the locally stored details first, before syncing with the server
        if (!viewModel.isFirstLoad) {
            // Each query reads its own clock.now(), so the five calls can see slightly different
            // timestamps.
            var model = viewModel.contactRepository.findContactDetails(viewModel.contactId, viewModel.clock.now())
            //sale invoice
            var saleInvoiceDues = viewModel.contactRepository.updateContactMobile(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
            val pastDueSaleInvoiceDues = viewModel.contactRepository.insertContact(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
            //purchase invoice
            val purchaseInvoiceDues = viewModel.contactRepository.updateContactAddress(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
            val pastDuePurchaseInvoiceDues = viewModel.contactRepository.updateContactEmail(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
            //receipt & payment
            val remain = viewModel.contactRepository.updateContactCode(viewModel.contactId, viewModel.clock.now(), contactMobile)

            model.remain = remain

            // sale invoice
            val totalSaleDue = saleInvoiceDues.filter { it > 0 }.sumOf { it }
            // Non-positive entries are dropped before summing, so dues of [120, -30, 0, 50] give
            // 170.
            model.unpaid_sale_price = totalSaleDue

            val totalPastDueSaleDue = pastDueSaleInvoiceDues.filter { it > 0 }.sumOf { it }
            model.past_due_sale_price = totalPastDueSaleDue

            // saleInvoiceDues is reassigned to its positive entries, so its count matches the sum
            // above: 2 for the example.
            saleInvoiceDues = saleInvoiceDues.filter { it > 0 }
            model.unpaid_sale_count = saleInvoiceDues.count()

            // Counted with the same positive-only rule, so the counts and prices describe the same
            // entries.
            model.past_due_sale_count = pastDueSaleInvoiceDues.count { it > 0 }

            model.unpaid_purchase_price = purchaseInvoiceDues.filter { it > 0 }.sumOf { it }
            model.past_due_purchase_price = pastDuePurchaseInvoiceDues.filter { it > 0 }.sumOf { it }

            model.unpaid_purchase_count = purchaseInvoiceDues.count { it > 0 }
            model.past_due_purchase_count = pastDuePurchaseInvoiceDues.count { it > 0 }

            collector.emit(Resource.Success(model))
        }
        try {
            // Any exception from the request or from decoding the body lands in the outer catch.
            val responseGetBusinessData = viewModel.businessApi.getBusinessData()
            when (responseGetBusinessData.status) {
                ApiErrors.Success -> {
                    // The body is decoded as TaskData, and the cast fails if the decoded value is
                    // not TaskData.
                    val resultGetBusinessData = responseGetBusinessData.call.body(
                        typeInfo<TaskData>()
                    ) as TaskData
                    val databaseVersion = resultGetBusinessData.databaseVersion

                    // If the database or its open helper is unavailable, the local version counts
                    // as 0, so only a server version of 0 passes.
                    if (databaseVersion == viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0) {
                        // Every Boolean from insertTasks triggers a full recomputation, and the
                        // value itself is ignored, so a false result still emits Success.
                        viewModel.databaseHelper.insertTasks(resultGetBusinessData.taskList).collect(object : FlowCollector<Boolean> {
                            override suspend fun emit(value: Boolean) {
                                // This repeats the local computation, but it runs after the tasks
                                // are inserted, so the figures include the synced data.
                                var model = viewModel.contactRepository.findContactDetails(viewModel.contactId, viewModel.clock.now())
                                //sale invoice
                                var saleInvoiceDues = viewModel.contactRepository.updateContactMobile(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
                                val pastDueSaleInvoiceDues = viewModel.contactRepository.insertContact(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
                                //purchase invoice
                                val purchaseInvoiceDues = viewModel.contactRepository.updateContactAddress(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
                                val pastDuePurchaseInvoiceDues = viewModel.contactRepository.updateContactEmail(viewModel.contactId, viewModel.clock.now(), contactId, contactMobile)
                                //receipt & payment
                                val remain = viewModel.contactRepository.updateContactCode(viewModel.contactId, viewModel.clock.now(), contactMobile)

                                model.remain = remain

                                // sale invoice
                                val totalSaleDue = saleInvoiceDues.filter { it > 0 }.sumOf { it }
                                model.unpaid_sale_price = totalSaleDue

                                val totalPastDueSaleDue = pastDueSaleInvoiceDues.filter { it > 0 }.sumOf { it }
                                model.past_due_sale_price = totalPastDueSaleDue

                                saleInvoiceDues = saleInvoiceDues.filter { it > 0 }
                                model.unpaid_sale_count = saleInvoiceDues.count()

                                model.past_due_sale_count = pastDueSaleInvoiceDues.count { it > 0 }

                                model.unpaid_purchase_price = purchaseInvoiceDues.filter { it > 0 }.sumOf { it }
                                model.past_due_purchase_price = pastDuePurchaseInvoiceDues.filter { it > 0 }.sumOf { it }

                                model.unpaid_purchase_count = purchaseInvoiceDues.count { it > 0 }
                                model.past_due_purchase_count = pastDuePurchaseInvoiceDues.count { it > 0 }

                                collector.emit(Resource.Success(model))
                            }

                        })

                    } else {
                        // A version mismatch skips the insert entirely and reports UpdateDatabase.
                        collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                    }
                }
                else -> {
                    // The error body is decoded only to obtain its message; if decoding throws,
                    // the status is still reported with a null message.
                    try {
                        val result = responseGetBusinessData.call.body(
                            typeInfo<TaskData>()
                        ) as TaskData
                        collector.emit(Resource.Fail(null, responseGetBusinessData.status, result.message))
                    } catch (e: Throwable) {
                        collector.emit(Resource.Fail(null, responseGetBusinessData.status, null))
                    }
                }
            }
        }catch (e: Throwable) {
            // The Fail carries the throwable with no status or message.
            collector.emit(Resource.Fail(e, null, null))
        }

    }

}
