/*
 * Turns the stored sub-receive rows and receive details for the source's receiveId into one
 * Success result and emits it to the wrapped collector. As a FlowCollector<Boolean> it can be
 * attached to a flow that signals a finished write, so each signal triggers a fresh local read.
 * Reads run in a fixed order: sub-receive rows mapped to ReceiveItemsList, then the details, then
 * preferences only when mode is nonzero. Every repository call is given settingsRepository.now().
 */
package app.receive

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.PreferenceListModel
import com.garvatia.aino.model.ReceiveDetailsModel
import com.garvatia.aino.model.ReceiveItemsList
import com.garvatia.aino.model.Resource
import com.garvatia.aino.model.SubReceiveType
import kotlinx.coroutines.flow.FlowCollector

class ReceiveDetailsCollector(
    private val collector: FlowCollector<Resource<Triple<ArrayList<ReceiveItemsList>?, ReceiveDetailsModel?, List<PreferenceListModel>?>>>,
    private val source: ReceiveViewModel,
    private val mode: Int,
) : FlowCollector<Boolean> {
    /**
     * The Boolean is ignored, so every emission, true or false, causes one full re-read and one
     * Success emission.
     */
    override suspend fun emit(value: Boolean) {
        collectDetails()
    }

    /**
     * This is public so it can also be called directly, outside any flow collection.
     */
    suspend fun collectDetails() {
        val itemsStd = ArrayList<ReceiveItemsList>()

        val subId = source.customerRepository.listSubReceiveItems(
            source.receiveId,
            source.settingsRepository.now()
        )
        // Each row becomes one ReceiveItemsList whose first argument is 1 to 5 for BANK, CASH,
        // WALLET, CONTACT and CHEQUE in that order; a row matching none of these branches is
        // skipped.
        for (data in subId) {
            if (data.type == SubReceiveType.BANK) {
                // Only bank rows pass wage_price; the cash, wallet, contact and cheque branches
                // pass 0L in that position.
                itemsStd.add(
                    ReceiveItemsList(
                        1, data.id, null, SubReceiveType.BANK, null, "",
                        data.source_id, data.source_name, data.price, data.reference,
                        data.wage_price, "", null, "", null, "", "", "", false, null
                    )
                )
            } else if (data.type == SubReceiveType.CASH) {
                itemsStd.add(
                    ReceiveItemsList(
                        2, data.id, null, SubReceiveType.CASH, null, "",
                        data.source_id, data.source_name, data.price, data.reference,
                        0L, "", null, "", null, "", "", "", false, null
                    )
                )
            } else if (data.type == SubReceiveType.WALLET) {
                itemsStd.add(
                    ReceiveItemsList(
                        3, data.id, null, SubReceiveType.WALLET, null, "",
                        data.source_id, data.source_name, data.price, data.reference,
                        0L, "", null, "", null, "", "", "", false, null
                    )
                )
            } else if (data.type == SubReceiveType.CONTACT) {
                // Contact rows fill the contact id and name, and leave the source id null and the
                // source name empty.
                itemsStd.add(
                    ReceiveItemsList(
                        4, data.id, null, SubReceiveType.CONTACT,
                        data.contact_id, data.contact_name, null, "", data.price, data.reference,
                        0L, "", null, "", null, "", "", "", false, null
                    )
                )
            } else if (data.type == SubReceiveType.CHEQUE) {
                // Cheque rows use the cheque fields, an empty reference and a null source; the
                // Boolean argument is true for every cheque_status except NORMAL.
                itemsStd.add(
                    ReceiveItemsList(
                        5, data.id, null, SubReceiveType.CHEQUE, null, "", null, "",
                        data.price, "", 0L,
                        data.cheque_no,
                        data.cheque_contact_id,
                        data.cheque_contact_name,
                        data.cheque_date,
                        data.cheque_bank_name,
                        data.cheque_bank_branch,
                        data.cheque_bank_image,
                        data.cheque_status != ChequeStateType.NORMAL,
                        null
                    )
                )
            }
        }

        val stockPlacesStd = source.customerRepository.findReceiveDetails(
            source.receiveId,
            source.settingsRepository.now()
        )
        // Starts as an empty list, so with mode 0 the third element of the result is an empty list
        // rather than null.
        var preferenceStd: List<PreferenceListModel>? = mutableListOf()
        if (mode != 0) {
            preferenceStd = source.currencyRepository.listPreferences(source.settingsRepository.now())
        }
        // Triple order is items, details, preferences, matching the collector's declared type.
        collector.emit(Resource.Success(Triple(itemsStd, stockPlacesStd, preferenceStd)))
    }
}
