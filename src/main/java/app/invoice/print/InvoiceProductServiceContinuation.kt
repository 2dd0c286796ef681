/*
 * Streams the invoice product list into a collector. It first emits Loading, then the locally
 * stored list unless a load is already running, and then requests business data from the API. If
 * the server's database version matches the local database version, the fetched tasks are
 * inserted, and the refreshed list is emitted again for each value the insert flow produces.
 * Otherwise it emits a Fail with UpdateDatabase. Every emitted list gets a placeholder entry at
 * index 0. API and parsing errors become Fail results, while cancellation and throws from the
 * collector propagate.
 */
package app.invoice.print

import app.ui.ApiErrors
import com.garvatia.aino.model.InvoiceProductServiceListModel
import com.garvatia.aino.model.InvoiceUnitType
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

suspend fun InvoiceViewModel.getInvoiceProductService(
    collect: FlowCollector<Resource<List<InvoiceProductServiceListModel>>>,
) {
    collect.emit(Resource.Loading)

    // When loading is true, only the cached emit is skipped; the network request below still runs.
    if (!loading) {
        val products = invoiceProductRepository.listInvoiceProducts(
            lastLoadedId,
            timeProvider.now()
        )
        // Empty entry at the top of the list
        products.add(
            0,
            InvoiceProductServiceListModel(0, 0L, 0L, "", 0.0, 0L, InvoiceUnitType.MAIN, "", "", 0L, 0L, 0L)
        )
        collect.emit(Resource.Success(products))
    }

    // Marks a throw that came from the collector, so the outer catch rethrows it instead of
    // turning it into a Fail.
    var downstreamError: Throwable? = null
    try {
        val response = businessApi.getBusinessData()
        val status = response.status

        if (status == ApiErrors.Success) {
            val data = response.body<TaskData>()
            val compareVersion = databaseHelper.let { repo ->
                val dataBaseVersion = data.databaseVersion
                val database = repo.getDatabase().getDatabase()
                // A missing database or open helper counts as version 0, so it matches only when
                // the server also reports 0.
                val currentVersion = database?.openHelper?.readableDatabase?.version ?: 0
                dataBaseVersion == currentVersion
            }

            if (compareVersion) {
                // The list is re-read after each value of the insert flow, so every emission
                // reflects the rows inserted so far.
                databaseHelper.insertTasks(data.taskList).collect {
                    val products = invoiceProductRepository.listInvoiceProducts(
                        lastLoadedId,
                        timeProvider.now()
                    )
                    products.add(
                        0,
                        InvoiceProductServiceListModel(0, 0L, 0L, "", 0.0, 0L, InvoiceUnitType.MAIN, "", "", 0L, 0L, 0L)
                    )
                    try {
                        collect.emit(Resource.Success(products))
                    } catch (e: Throwable) {
                        downstreamError = e
                        throw e
                    }
                }
            } else {
                collect.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
            }

        } else {
            // The error body may not parse as TaskData; in that case the Fail carries only the
            // status, with no message.
            try {
                val data = response.body<TaskData>()
                collect.emit(Resource.Fail(null, response.status, data.message))
            } catch (bodyError: Throwable) {
                collect.emit(Resource.Fail(null, response.status, null))
            }
        }

    } catch (cause: Throwable) {
        // Cancellation and a throw from emit during sync collection propagate; any other throw
        // becomes a Fail with the cause and no status.
        if (cause is CancellationException || downstreamError != null) throw cause
        collect.emit(Resource.Fail(cause, null, null))
    }
}
