/*
 * Builds the data for one payment's detail screen and emits it as flow states. It first emits
 * Loading, then a Success unless the view model is refreshing. That Success holds the local
 * sub-payments mapped to PaymentItemsList, the payment record and, optionally, preferences. It
 * then fetches business data from the server. If the server's database version equals the local
 * one, the task list is inserted and PaymentDetailsCollector rebuilds and emits the same triple
 * from the updated local data. Otherwise, and on a failed status or any thrown error, a Fail is
 * emitted. Each step reads shared state from PaymentViewModel: paymentId, clock, repositories,
 * businessApi and databaseHelper.
 */
package app.payment

import io.ktor.client.call.body
import app.ui.ApiErrors
import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PaymentDetailsModel
import com.garvatia.aino.model.PaymentItemsList
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubPaymentType
import com.garvatia.aino.model.TaskData
import kotlinx.coroutines.flow.FlowCollector

/**
 * Implements the suspend function type that takes a FlowCollector, so an instance can be passed as
 * the block of a flow builder. A preference of 0 skips the settings lookup and yields an empty
 * preference list; any other value loads the preferences.
 */
class PaymentDetailsCoroutine(val viewModel: PaymentViewModel, val preference: Int) :
    suspend (FlowCollector<Resource<Triple<ArrayList<PaymentItemsList>, PaymentDetailsModel?, List<PreferenceListModel>>>>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Resource<Triple<ArrayList<PaymentItemsList>, PaymentDetailsModel?, List<PreferenceListModel>>>>
    ) {
        // Emitted before any local or network work, so collectors see Loading even when the local
        // pass below is skipped.
        collector.emit(Resource.Loading)
        // While refreshing, no local snapshot is emitted, and only the network path below can
        // produce a Success or Fail.
        if (!viewModel.isRefreshing) {
            // Each repository call here passes the current value of viewModel.clock.now().
            val subPayments =
                viewModel.paymentRepository.listSubPayments(viewModel.paymentId, viewModel.clock.now())
            val list = ArrayList<PaymentItemsList>()
            // Sub-payments become list entries in the order the repository returns them. A type
            // not matched by a branch falls to else and is dropped, so the list can be shorter
            // than subPayments.
            subPayments.forEach {
                when (it.type) {
                    // BANK is the only non-cheque branch that forwards wage_price; CASH, WALLET
                    // and CONTACT pass 0L in that slot.
                    SubPaymentType.BANK -> {
                        list.add(
                            PaymentItemsList(
                                1, it.id, null, SubPaymentType.BANK, null, "",
                                it.source_id, it.source_name, it.price, it.reference,
                                it.wage_price, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    SubPaymentType.CASH -> {
                        list.add(
                            PaymentItemsList(
                                2, it.id, null, SubPaymentType.CASH, null, "",
                                it.source_id, it.source_name, it.price, it.reference,
                                0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    SubPaymentType.WALLET -> {
                        list.add(
                            PaymentItemsList(
                                3, it.id, null, SubPaymentType.WALLET, null, "",
                                it.source_id, it.source_name, it.price, it.reference,
                                0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    // CONTACT puts contact_id and contact_name in the slots that BANK, CASH and
                    // WALLET fill with nothing, and passes null and "" where those branches pass
                    // source_id and source_name.
                    SubPaymentType.CONTACT -> {
                        list.add(
                            PaymentItemsList(
                                4, it.id, null, SubPaymentType.CONTACT, it.contact_id, it.contact_name,
                                null, "", it.price, it.reference,
                                0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    // The boolean is true for any cheque_status other than NORMAL; for example,
                    // NORMAL gives false.
                    SubPaymentType.CHEQUE -> {
                        list.add(
                            PaymentItemsList(
                                5, it.id, null, SubPaymentType.CHEQUE, null, "",
                                null, "", it.price, "", 0L,
                                it.cheque_no,
                                it.cheque_pay_to,
                                it.cheque_date,
                                it.cheque_bank_id,
                                it.cheque_bank_name,
                                it.cheque_bank_branch,
                                it.cheque_bank_image,
                                null,
                                it.cheque_status != ChequeStateType.NORMAL,
                                null
                            )
                        )
                    }
                    // Unlike CHEQUE, this branch passes null for the bank id and fills the slot
                    // after the image with spend_cheque_id; the boolean is always false.
                    SubPaymentType.CHEQUE_SPEND -> {
                        list.add(
                            PaymentItemsList(
                                6, it.id, null, SubPaymentType.CHEQUE_SPEND, null, "",
                                null, "", it.price, "", 0L,
                                it.spend_cheque_no,
                                it.spend_cheque_pay_to,
                                it.spend_cheque_date,
                                null,
                                it.spend_cheque_bank_name,
                                it.spend_cheque_bank_branch,
                                it.spend_cheque_bank_image,
                                it.spend_cheque_id,
                                false,
                                null
                            )
                        )
                    }
                    else -> {}
                }
            }
            // The record may be null, and the Success below carries it unchanged.
            val record = viewModel.paymentRepository.findPaymentDetails(
                viewModel.paymentId,
                viewModel.clock.now()
            )
            // With preference 0 the settings repository is never called.
            val preferences: List<PreferenceListModel> = if (preference == 0)
                ArrayList()
            else
                viewModel.settingsRepository.listPreferences(
                    viewModel.clock.now()
                )
            // This Success is built from local data only; a second Success may follow after the
            // server tasks are inserted.
            collector.emit(Resource.Success(Triple(list, record, preferences)))
        }
        // Every failure in the network path, including failures thrown while inserting or
        // emitting, ends in the outer catch as Fail(e, null, null).
        try {
            val data = viewModel.businessApi.getBusinessData()
            if (data.status == ApiErrors.Success) {
                val dataModel = data.body<TaskData>()
                val serverVersion = dataModel.databaseVersion
                // If any step of this chain is null, 0 is used, so a server version of 0 would
                // count as a match.
                val currentDatabaseVersion =
                    viewModel.databaseHelper.getDatabase().getDatabase()?.openHelper?.readableDatabase?.version ?: 0
                if (serverVersion == currentDatabaseVersion) {
                    // Each Boolean emitted by insertTasks, whether true or false, triggers a full
                    // reload and another Success.
                    viewModel.databaseHelper.insertTasks(dataModel.taskList).collect(PaymentDetailsCollector(collector, viewModel, preference))
                }
                else{
                    // A version mismatch inserts nothing and reports UpdateDatabase as the status.
                    collector.emit(Resource.Fail(null, ApiErrors.UpdateDatabase, null))
                }
            } else {
                // The body is parsed only to take its message; if parsing throws, the Fail keeps
                // the status without a message.
                try {
                    val dataModel = data.body<TaskData>()
                    collector.emit(Resource.Fail(null, data.status, dataModel.message))
                } catch (e: Throwable) {
                    collector.emit(Resource.Fail(null, data.status, null))
                }
            }
        } catch (e: Throwable) {
            collector.emit(Resource.Fail(e, null, null))
        }
    }

    /**
     * Bridges the Boolean flow from insertTasks back to the outer collector, turning each
     * insertion signal into a reload of local data.
     */
    class PaymentDetailsCollector(
        private val collector: FlowCollector<Resource<Triple<java.util.ArrayList<PaymentItemsList>, PaymentDetailsModel?, List<PreferenceListModel>>>>,
        private val viewModel: PaymentViewModel,
        private val preference: Int
    ) :
        FlowCollector<Boolean> {

        /**
         * The emitted value is ignored; only its arrival matters.
         */
        override suspend fun emit(value: Boolean) {
            collectDetails()
        }

        /**
         * Repeats the local load from invoke, so a change to the type mapping or the preference
         * rule must be made in both places for the two Success emissions to agree.
         */
        suspend fun collectDetails() {
            val subPayments =
                viewModel.paymentRepository.listSubPayments(viewModel.paymentId, viewModel.clock.now())
            val list = ArrayList<PaymentItemsList>()
            // As in invoke, a type without a branch is dropped and the list keeps the repository
            // order.
            subPayments.forEach {
                when (it.type) {
                    SubPaymentType.BANK -> {
                        list.add(
                            PaymentItemsList(
                                1, it.id, null, SubPaymentType.BANK, null, "",
                                it.source_id, it.source_name, it.price, it.reference,
                                it.wage_price, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    SubPaymentType.CASH -> {
                        list.add(
                            PaymentItemsList(
                                2, it.id, null, SubPaymentType.CASH, null, "",
                                it.source_id, it.source_name, it.price, it.reference,
                                0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    SubPaymentType.WALLET -> {
                        list.add(
                            PaymentItemsList(
                                3, it.id, null, SubPaymentType.WALLET, null, "",
                                it.source_id, it.source_name, it.price, it.reference,
                                0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    SubPaymentType.CONTACT -> {
                        list.add(
                            PaymentItemsList(
                                4, it.id, null, SubPaymentType.CONTACT, it.contact_id, it.contact_name,
                                null, "", it.price, it.reference,
                                0L, "", "", null, null, "", "", "", null, false, null
                            )
                        )
                    }
                    // Same rule as above: any cheque_status other than NORMAL sets the boolean to
                    // true.
                    SubPaymentType.CHEQUE -> {
                        list.add(
                            PaymentItemsList(
                                5, it.id, null, SubPaymentType.CHEQUE, null, "",
                                null, "", it.price, "", 0L,
                                it.cheque_no,
                                it.cheque_pay_to,
                                it.cheque_date,
                                it.cheque_bank_id,
                                it.cheque_bank_name,
                                it.cheque_bank_branch,
                                it.cheque_bank_image,
                                null,
                                it.cheque_status != ChequeStateType.NORMAL,
                                null
                            )
                        )
                    }
                    SubPaymentType.CHEQUE_SPEND -> {
                        list.add(
                            PaymentItemsList(
                                6, it.id, null, SubPaymentType.CHEQUE_SPEND, null, "",
                                null, "", it.price, "", 0L,
                                it.spend_cheque_no,
                                it.spend_cheque_pay_to,
                                it.spend_cheque_date,
                                null,
                                it.spend_cheque_bank_name,
                                it.spend_cheque_bank_branch,
                                it.spend_cheque_bank_image,
                                it.spend_cheque_id,
                                false,
                                null
                            )
                        )
                    }
                    else -> {}
                }
            }
            val record = viewModel.paymentRepository.findPaymentDetails(
                viewModel.paymentId,
                viewModel.clock.now()
            )
            // A preference of 0 again gives an empty list without a settings lookup.
            val preferences: List<PreferenceListModel> = if (preference == 0)
                ArrayList()
            else
                viewModel.settingsRepository.listPreferences(
                    viewModel.clock.now()
                )
            // Emitted through the outer flow's collector, so this Success reaches the same
            // consumer as the Loading and first Success.
            collector.emit(Resource.Success(Triple(list, record, preferences)))
        }
    }
}
