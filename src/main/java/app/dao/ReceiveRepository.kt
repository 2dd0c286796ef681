/*
 * Declares suspend operations on receives, with the same shape as PaymentRepository but with
 * Receive types in place of Payment types. It covers cheque statuses and counts, receive type and
 * details, sub-receive lists, receive payment lists, and received-cheque lookups.
 * listNormalReceivedChequeIds is the only member with a body.
 */
package app.dao

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ChequeStatusListModel
import com.garvatia.aino.model.ReceiveDetailsModel
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.ReceiveSpendChequeModel
import com.garvatia.aino.model.ReceiveType
import com.garvatia.aino.model.ReceivedChequeDetailsModel
import com.garvatia.aino.model.ReceivedChequeListModel
import com.garvatia.aino.model.ReceivesModel
import com.garvatia.aino.model.SubReceiveListModel
import com.garvatia.aino.model.SubReceiveType

interface ReceiveRepository {
    /**
     * Unlike PaymentRepository.listChequeStatuses, which takes a cheque id and a time, this takes
     * a company id and an id.
     */
    suspend fun listChequeStatuses(companyId: Long, id: Long): List<ChequeStatusListModel>

    suspend fun countReceivedCheques(companyId: Long, id: Long, status: Long): Long

    suspend fun listReceivedChequesByContact(contactId: Long): List<ReceivedChequeListModel>

    suspend fun listSubReceives(companyId: Long, id: Long): List<SubReceiveListModel>

    suspend fun findReceiveType(id: Long): ReceiveType

    suspend fun findReceiveSpendCheque(companyId: Long, id: Long): ReceiveSpendChequeModel

    suspend fun listReceivedChequeIds(
        subReceiveType: SubReceiveType,
        chequeState: ChequeStateType,
        companyId: Long
    ): List<Long>

    /**
     * The default body passes SubReceiveType.CHEQUE and ChequeStateType.NORMAL. For example,
     * listNormalReceivedChequeIds(7) returns the same result as listReceivedChequeIds(CHEQUE,
     * NORMAL, 7), unless an implementation overrides it.
     */
    suspend fun listNormalReceivedChequeIds(companyId: Long): List<Long> =
        listReceivedChequeIds(SubReceiveType.CHEQUE, ChequeStateType.NORMAL, companyId)

    suspend fun findReceiveDetails(companyId: Long, id: Long): ReceiveDetailsModel

    suspend fun listSubReceiveItems(companyId: Long, id: Long): List<SubReceiveListModel>

    suspend fun countReceives(companyId: Long): Long

    suspend fun findReceive(companyId: Long, id: Long): ReceivesModel

    suspend fun listReceivePayments(
        receiveType: ReceiveType,
        companyId: Long
    ): List<ReceivePaymentListModel>

    suspend fun findReceivedChequeDetails(
        companyId: Long,
        id: Long
    ): ReceivedChequeDetailsModel
}
