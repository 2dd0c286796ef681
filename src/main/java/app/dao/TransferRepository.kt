/*
 * Declares suspend queries for transfers: a per-company list, and the details of one transfer
 * selected by company id and id.
 */
package app.dao

import com.garvatia.aino.model.TransferDetailsModel
import com.garvatia.aino.model.TransferListModel

interface TransferRepository {
    suspend fun listTransfers(companyId: Long): List<TransferListModel>

    suspend fun findTransferDetails(companyId: Long, id: Long): TransferDetailsModel
}
