/*
 * Builds a checkout summary for the invoice currently loaded in an InvoiceViewModel and streams it
 * to a collector as Resource states. computeCheckout reads the invoice type and maps each
 * sub-receive or sub-payment row into a display item tagged with a viewCode. It pairs that list
 * with a count, a non-negative remainder and a lock flag. collectCheckout emits Loading and may
 * emit an immediate local result, then calls the business API. When the database versions match,
 * it inserts the returned tasks and, through CheckoutFlowCollector, recomputes and re-emits the
 * summary on every emission of that insert flow.
 */
package app.invoice.print

import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.InvoiceType
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentType
import com.garvatia.aino.model.SubReceiveType
import com.garvatia.aino.model.TaskData
import io.ktor.client.call.body
import kotlinx.coroutines.flow.FlowCollector

/**
 * Holds the view model that collectCheckout reads. computeCheckout sits in the companion object,
 * so the nested collector can call it with only a view model reference and no outer instance.
 */
class CheckoutDataCoroutine(private val viewModel: InvoiceViewModel) {

    companion object {

        /**
         * Returns ((payments, receives), (count, remainder, locked)). Sale-side types fill only
         * the receive slot and purchase-side types fill only the payment slot. Any other invoice
         * type gives ((null, null), (0, 0, true)). Every repository call is made with the same
         * invoiceId, so lastLoadedId must already point at the invoice to summarize.
         */
        suspend fun computeCheckout(
            viewModel: InvoiceViewModel
        ): Pair<Pair<ArrayList<PaymentItemsList>?, ArrayList<ReceiveItemsList>?>, Triple<Long, Long, Boolean>> {

            val invoiceId = viewModel.lastLoadedId
            // The general details are used here only to choose a branch by invoice type.
            val invoice = viewModel.invoiceRepository.findInvoiceGeneralDetails(invoiceId)

            return when (invoice.type) {

                // SALE and RETURN_FROM_PURCHASE are summarized from sub-receives, and their list
                // goes into the second slot of the inner pair, with null in the first slot.
                InvoiceType.SALE, InvoiceType.RETURN_FROM_PURCHASE -> {
                    // The current time from timeProvider is passed along with the invoice id, so
                    // the rows returned depend on when this runs.
                    val rawList = viewModel.receiveRepository
                        .listSubReceives(invoiceId, viewModel.timeProvider.now())

                    // Rows whose type has no branch below fall into the empty else branch and are
                    // dropped, so this list can be shorter than rawList. It is empty, never null,
                    // when no row matches.
                    val checkoutReceiveList = ArrayList<ReceiveItemsList>()
                    rawList.forEach { item ->
                        when (item.type) {
                            // viewCode 1. Bank rows are the only receive rows that take a
                            // commission, copied from wage_price. Every other branch sets
                            // commission to 0.
                            SubReceiveType.BANK -> checkoutReceiveList += ReceiveItemsList(
                                viewCode = 1,
                                id = item.id,
                                receiveId = item.receive_id,
                                type = SubReceiveType.BANK,
                                truckId = null,
                                truckNumber = "",
                                bankId = item.source_id,
                                bankName = item.source_name,
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = item.wage_price,
                                sourceFromId = "",
                                sourceFromName = null,
                                sourceToId = "",
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                cheque_bank_image = "",
                                status = false,
                                tag = null
                            )

                            // viewCode 2. Cash rows still copy source_id and source_name into the
                            // bank fields, but the commission is fixed at zero.
                            SubReceiveType.CASH -> checkoutReceiveList += ReceiveItemsList(
                                viewCode = 2,
                                id = item.id,
                                receiveId = item.receive_id,
                                type = SubReceiveType.CASH,
                                truckId = null,
                                truckNumber = "",
                                bankId = item.source_id,
                                bankName = item.source_name,
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = 0L,
                                sourceFromId = "",
                                sourceFromName = null,
                                sourceToId = "",
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                cheque_bank_image = "",
                                status = false,
                                tag = null
                            )


                            // viewCode 3. Wallet rows are shaped the same as cash rows, differing
                            // only in type and viewCode.
                            SubReceiveType.WALLET -> checkoutReceiveList += ReceiveItemsList(
                                viewCode = 3,
                                id = item.id,
                                receiveId = item.receive_id,
                                type = SubReceiveType.WALLET,
                                truckId = null,
                                truckNumber = "",
                                bankId = item.source_id,
                                bankName = item.source_name,
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = 0L,
                                sourceFromId = "",
                                sourceFromName = null,
                                sourceToId = "",
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                cheque_bank_image = "",
                                status = false,
                                tag = null
                            )


                            // viewCode 4. The contact's id and name are stored in the truckId and
                            // truckNumber fields, and the bank fields are cleared to null and
                            // empty.
                            SubReceiveType.CONTACT -> checkoutReceiveList += ReceiveItemsList(
                                viewCode = 4,
                                id = item.id,
                                receiveId = item.receive_id,
                                type = SubReceiveType.CONTACT,
                                truckId = item.contact_id,
                                truckNumber = item.contact_name,
                                bankId = null,
                                bankName = "",
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = 0L,
                                sourceFromId = "",
                                sourceFromName = null,
                                sourceToId = "",
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                cheque_bank_image = "",
                                status = false,
                                tag = null
                            )

                            // viewCode 5. Cheque data goes into the generic source fields: number
                            // in sourceFromId, contact id in sourceFromName, contact name in
                            // sourceToId, date in sourceToName, bank name in sourceId, branch in
                            // sourceName. status is true for every cheque state other than NORMAL.
                            SubReceiveType.CHEQUE -> checkoutReceiveList += ReceiveItemsList(
                                viewCode = 5,
                                id = item.id,
                                receiveId = item.receive_id,
                                type = SubReceiveType.CHEQUE,
                                truckId = null,
                                truckNumber = "",
                                bankId = null,
                                bankName = "",
                                amount = item.price,
                                referenceNo = "",
                                commission = 0L,
                                sourceFromId = item.cheque_no,
                                sourceFromName = item.cheque_contact_id,
                                sourceToId = item.cheque_contact_name,
                                sourceToName = item.cheque_date,
                                sourceId = item.cheque_bank_name,
                                sourceName = item.cheque_bank_branch,
                                cheque_bank_image = item.cheque_bank_image,
                                status = (item.cheque_status != ChequeStateType.NORMAL),
                                tag = null,
                            )

                            else -> {}
                        }
                    }

                    // This receive count becomes element 0 of the returned Triple.
                    val status = viewModel.receiveRepository.countReceives(invoiceId)
                    val kConf = viewModel.invoiceRepository.countInvoiceAttachments(invoiceId)
                    // Remainder is the attachment count minus the receive count. For example, 5
                    // attachments and 3 receives give 2, while 2 attachments and 3 receives give
                    // -1, which the Triple below clamps to 0.
                    val kAnaliz = kConf  - status
                    // The lock flag is passed through unchanged as element 2.
                    val kLock = viewModel.invoiceRepository.isInvoiceLocked(invoiceId)

                    (null to checkoutReceiveList) to Triple(
                        status, // 0
                        if (kAnaliz > 0) kAnaliz else 0L, // 1
                        kLock // 2
                    )
                }

                // PURCHASE and RETURN_FROM_SALE are summarized from sub-payments, and their list
                // goes into the first slot of the inner pair, with null in the second slot.
                InvoiceType.PURCHASE, InvoiceType.RETURN_FROM_SALE -> {
                    val rawList = viewModel.paymentRepository
                        .listSubPaymentsOf(invoiceId, viewModel.timeProvider.now())

                    // As on the receive side, rows whose type has no branch are skipped by the
                    // else branch.
                    val checkoutPaymentList = ArrayList<PaymentItemsList>()
                    rawList.forEach { item ->
                        when (item.type) {
                            // viewCode 1. Unlike the receive item, the payment item sets
                            // sourceFromName to an empty string and sourceToId to null for
                            // non-cheque rows. Only bank rows carry wage_price as commission.
                            SubPaymentType.BANK -> checkoutPaymentList += PaymentItemsList(
                                viewCode = 1,
                                id = item.id,
                                paymentId = item.payment_id,
                                type = SubPaymentType.BANK,
                                truckId = null,
                                truckNumber = "",
                                bankId = item.source_id,
                                bankName = item.source_name,
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = item.wage_price,
                                sourceFromId = "",
                                sourceFromName = "",
                                sourceToId = null,
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                details = "",
                                extra = null,
                                status = false,
                                tag = null
                            )

                            // viewCode 2, cash, with commission fixed at zero.
                            SubPaymentType.CASH -> checkoutPaymentList += PaymentItemsList(
                                viewCode = 2,
                                id = item.id,
                                paymentId = item.payment_id,
                                type = SubPaymentType.CASH,
                                truckId = null,
                                truckNumber = "",
                                bankId = item.source_id,
                                bankName = item.source_name,
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = 0L,
                                sourceFromId = "",
                                sourceFromName = "",
                                sourceToId = null,
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                details = "",
                                extra = null,
                                status = false,
                                tag = null
                            )

                            // viewCode 3, wallet, shaped the same as cash.
                            SubPaymentType.WALLET -> checkoutPaymentList += PaymentItemsList(
                                viewCode = 3,
                                id = item.id,
                                paymentId = item.payment_id,
                                type = SubPaymentType.WALLET,
                                truckId = null,
                                truckNumber = "",
                                bankId = item.source_id,
                                bankName = item.source_name,
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = 0L,
                                sourceFromId = "",
                                sourceFromName = "",
                                sourceToId = null,
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                details = "",
                                extra = null,
                                status = false,
                                tag = null
                            )

                            // viewCode 4. The contact id and name are again stored in truckId and
                            // truckNumber.
                            SubPaymentType.CONTACT -> checkoutPaymentList += PaymentItemsList(
                                viewCode = 4,
                                id = item.id,
                                paymentId = item.payment_id,
                                type = SubPaymentType.CONTACT,
                                truckId = item.contact_id,
                                truckNumber = item.contact_name,
                                bankId = null,
                                bankName = "",
                                amount = item.price,
                                referenceNo = item.reference,
                                commission = 0L,
                                sourceFromId = "",
                                sourceFromName = "",
                                sourceToId = null,
                                sourceToName = null,
                                sourceId = "",
                                sourceName = "",
                                details = "",
                                extra = null,
                                status = false,
                                tag = null
                            )

                            // viewCode 5. The field mapping differs from the receive cheque:
                            // pay_to goes in sourceFromName, date in sourceToId, bank id in
                            // sourceToName, and the image in details. status is true unless the
                            // cheque is NORMAL.
                            SubPaymentType.CHEQUE -> checkoutPaymentList += PaymentItemsList(
                                viewCode = 5,
                                id = item.id,
                                paymentId = item.payment_id,
                                type = SubPaymentType.CHEQUE,
                                truckId = null,
                                truckNumber = "",
                                bankId = null,
                                bankName = "",
                                amount = item.price,
                                referenceNo = "",
                                commission = 0L,
                                sourceFromId = item.cheque_no,
                                sourceFromName = item.cheque_pay_to,
                                sourceToId = item.cheque_date,
                                sourceToName = item.cheque_bank_id,
                                sourceId = item.cheque_bank_name,
                                sourceName = item.cheque_bank_branch,
                                details = item.cheque_bank_image,
                                extra = null,
                                status = (item.cheque_status != ChequeStateType.NORMAL),
                                tag = null
                            )

                            // viewCode 6 exists only on the payment side. The spent cheque's id is
                            // kept in extra, sourceToName is null, and status is always false
                            // regardless of cheque state.
                            SubPaymentType.CHEQUE_SPEND -> checkoutPaymentList += PaymentItemsList(
                                viewCode = 6,
                                id = item.id,
                                paymentId = item.payment_id,
                                type = SubPaymentType.CHEQUE_SPEND,

                                truckId = null,
                                truckNumber = "",
                                bankId = null,
                                bankName = "",
                                amount = item.price,
                                referenceNo = "",
                                commission = 0L,
                                sourceFromId = item.spend_cheque_no,
                                sourceFromName = item.spend_cheque_pay_to,
                                sourceToId = item.spend_cheque_date,
                                sourceToName = null,
                                sourceId = item.spend_cheque_bank_name,
                                sourceName = item.spend_cheque_bank_branch,
                                details = item.spend_cheque_bank_image,
                                status = false,
                                extra = item.spend_cheque_id,
                                tag = null
                            )

                            else -> {}
                        }
                    }

                    // This payment count becomes element 0, mirroring the receive branch.
                    val kCount = viewModel.paymentRepository.countPayments(invoiceId)
                    val kAlb = viewModel.invoiceRepository.countInvoiceAttachments(invoiceId)
                    // Remainder is attachments minus payments, clamped to 0 below. For example, 4
                    // attachments and 1 payment give 3.
                    val kFin = kAlb - kCount
                    val kLock = viewModel.invoiceRepository.isInvoiceLocked(invoiceId)

                    (checkoutPaymentList to null) to Triple(
                        kCount, // 0
                        if (kFin > 0) kFin else 0L, // 1
                        kLock // 2
                    )
                }

                else -> ((null to null) to Triple(0L, 0L, true))
            }
        }
    }


    /**
     * Adapts the Boolean flow returned by insertTasks into checkout emissions on the downstream
     * collector. It keeps the view model so it can recompute from the repositories on each value.
     */
    private class CheckoutFlowCollector(
        private val downstream:
        FlowCollector<Resource<Pair<Pair<ArrayList<PaymentItemsList>?, ArrayList<ReceiveItemsList>?>, Triple<Long, Long, Boolean>>>>,
        private val viewModel: InvoiceViewModel
    ) : FlowCollector<Boolean> {

        /**
         * The Boolean value is ignored. Each emission, true or false, triggers a full recompute,
         * so a flow that emits n times produces n Success results.
         */
        override suspend fun emit(value: Boolean) = emitCheckout()

        /**
         * Emission is a recompute followed by a forward, with no caching. Any exception from
         * computeCheckout or downstream propagates out of collect and reaches the outer catch in
         * collectCheckout.
         */
        private suspend fun emitCheckout() {
            val out = computeCheckout(viewModel)
            downstream.emit(Resource.Success(out))
        }
    }

    /**
     * Emission order is Loading, then possibly a local Success, then either further Success values
     * from the task sync or a single Fail. The function returns only after the insert flow
     * completes or an error is caught.
     */
    suspend fun collectCheckout(
        collector:FlowCollector<Resource<Pair<Pair<ArrayList<PaymentItemsList>?, ArrayList<ReceiveItemsList>?>, Triple<Long, Long, Boolean>>>>
    ) {

        /* -------------  0) Preliminar  -------------------------------------------- */

        collector.emit(Resource.Loading)

        // When the view model is not loading, a result built from local data is emitted before the
        // network call, so the collector sees data early. When loading is set, the first Success
        // arrives only after syncing.
        if (!viewModel.loading) {
            val out = computeCheckout(viewModel)
            collector.emit(Resource.Success(out))
        }

        /* -------------  1) API + Tareas  ------------------------------------- */
        try {

            // Everything from this call through task collection sits inside the outer try. A throw
            // at any point, including body parsing or a downstream emit, ends as a Fail carrying
            // the throwable.
            val response = viewModel.businessApi.getBusinessData()

            if (response.status == ApiErrors.Success) {
                // A successful response is parsed as TaskData, which supplies the expected
                // database version, the task list and, on failure, a message.
                val apiCall = response.body<TaskData>()

                val sInit = apiCall.databaseVersion

                // If any link in this chain is null, the local version defaults to 0, and that
                // value is then compared with the server's version.
                val version = viewModel.databaseHelper.getDatabase()
                    .getDatabase()?.openHelper?.readableDatabase?.version ?: 0

                // Tasks are inserted only when the server and local versions are equal. Collecting
                // suspends here until the insert flow finishes, with each emission recomputing the
                // checkout.
                if (sInit == version) {
                    /* ---- 2-bis) Sincronizar & iterations ------------------------------- */

                    viewModel.databaseHelper
                        .insertTasks(apiCall.taskList)
                        .collect(CheckoutFlowCollector(collector, viewModel))

                } else {
                    /* -------- Migration required -------------------------------------- */
                    collector.emit(
                        Resource.Fail(
                            error = null,
                            statusCode = ApiErrors.UpdateDatabase,
                            msg = null
                        )
                    )
                }

            } else {

                // For a non-success status, the code still tries to read a message from the body.
                // If the body cannot be parsed as TaskData, the inner catch emits the same failure
                // without a message.
                try {
                    val apiCall = response.body<TaskData>()

                    collector.emit(
                        Resource.Fail(
                            error = null,
                            statusCode = response.status,
                            msg = apiCall.message
                        )
                    )

                } catch (e: Throwable) {
                    // This Fail keeps the HTTP-level status so the caller can still branch on it
                    // when no message was available.
                    collector.emit(Resource.Fail(error = null, statusCode = response.status, msg = null))
                }
            }

        } catch (e: Throwable) {
            // Errors from the outer block carry the throwable itself and a null status code. That
            // separates them from the API-level failures above, which carry a status code and no
            // throwable.
            collector.emit(Resource.Fail(error = e, statusCode = null, msg = null))
        }

    }

}
