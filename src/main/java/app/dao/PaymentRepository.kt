/*
 * Declares suspend operations on payments and their cheques: cheque status lists and counts,
 * payment details and types, sub-payment lists, and cheque id lookups. listNormalChequeIds is the
 * only member with a body. It narrows listChequeIds to one fixed filter, so an implementation
 * needs to supply only the general query.
 */
package app.dao

import com.garvatia.aino.model.ChequeStateType
import com.garvatia.aino.model.ChequeStatusListModel
import com.garvatia.aino.model.PaymentChequeDetailsModel
import com.garvatia.aino.model.PaymentChequeListModel
import com.garvatia.aino.model.PaymentDetailsModel
import com.garvatia.aino.model.PaymentType
import com.garvatia.aino.model.PaymentsModel
import com.garvatia.aino.model.ReceivePaymentListModel
import com.garvatia.aino.model.SubPaymentListModel
import com.garvatia.aino.model.SubPaymentType

interface PaymentRepository {
    suspend fun listChequeStatuses(chequeId: Long, now: Long): List<ChequeStatusListModel>

    suspend fun countCheques(companyId: Long, id: Long, status: Long): Long

    suspend fun findPaymentDetails(companyId: Long, id: Long): PaymentDetailsModel

    suspend fun listChequeIds(
        subPaymentType: SubPaymentType,
        chequeState: ChequeStateType,
        companyId: Long
    ): List<Long>

    /**
     * The default body fixes the filter to SubPaymentType.CHEQUE and ChequeStateType.NORMAL. For
     * example, listNormalChequeIds(7) returns exactly what listChequeIds(CHEQUE, NORMAL, 7)
     * returns, unless an implementation overrides it.
     */
    suspend fun listNormalChequeIds(companyId: Long): List<Long> =
        listChequeIds(SubPaymentType.CHEQUE, ChequeStateType.NORMAL, companyId)

    suspend fun listSubPayments(companyId: Long, id: Long): List<SubPaymentListModel>

    suspend fun listReceivePayments(
        paymentType: PaymentType,
        companyId: Long
    ): List<ReceivePaymentListModel>

    suspend fun countPayments(companyId: Long): Long

    suspend fun listSubPaymentsOf(companyId: Long, id: Long): List<SubPaymentListModel>

    suspend fun findPaymentType(id: Long): PaymentType

    suspend fun listPaymentCheques(id: Long): List<PaymentChequeListModel>

    suspend fun findPaymentCheque(chequeId: Long, now: Long): PaymentChequeDetailsModel

    suspend fun findPayment(companyId: Long, id: Long): PaymentsModel
}
