/*
 * Holds one line of a payment (a bank, cash, wallet, contact or cheque entry) as a row for a
 * multi-type list adapter, where itemType picks the layout from the companion constants. Gson
 * fills it from JSON, with @SerializedName mapping the snake_case keys, and Serializable lets
 * whole rows pass through Java serialization.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.io.Serializable

data class PaymentItemsList(
    override val itemType: Int,
    val id: Long?,
    val paymentId: Long?,
    val type: SubPaymentType,
    @SerializedName("contact_id")
    val contactId: Long?,
    val contactName: String,
    @SerializedName("source_id")
    val sourceId: Long?,
    val sourceName: String,
    val price: Long,
    val reference: String,
    @SerializedName("wage_price")
    val wagePrice: Long,
    @SerializedName("cheque_no")
    val chequeNo: String,
    @SerializedName("cheque_pay_to")
    val chequePayTo: String,
    @SerializedName("cheque_date")
    val chequeDate: String?,
    @SerializedName("cheque_bank_id")
    val chequeBankId: Long?,
    val chequeBankName: String,
    val chequeBankBranch: String,
    val chequeBankImage: String,
    @SerializedName("spend_cheque_id")
    val spendChequeId: Long?,
    val disable: Boolean,
    val date: DateTime?
) : Serializable, MultiItemEntity {
    /**
     * Values for itemType telling which kind of source a row holds; the list adapter reads them
     * through MultiItemEntity.
     */
    companion object {
        const val BANK_TYPE = 1
        const val CASH_TYPE = 2
        const val WALLET_TYPE = 3
        const val CONTACT_TYPE = 4
        const val CHEQUE_TYPE = 5
        const val CHEQUE_SPEND_TYPE = 6
    }
}
