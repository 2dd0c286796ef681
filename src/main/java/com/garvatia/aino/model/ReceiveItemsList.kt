/*
 * Holds one received item as a row for a multi-type list adapter from
 * BaseRecyclerViewAdapterHelper, which picks the row's layout by its itemType. Gson fills it from
 * JSON, and the SerializedName tags map snake_case keys onto the camelCase fields. Being
 * Serializable, a whole item can be passed in a Bundle or Intent extra.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import java.io.Serializable

data class ReceiveItemsList(
    override val itemType: Int,
    val id: Long?,
    val receiveId: Long?,
    val type: SubReceiveType,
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
    @SerializedName("cheque_contact_id")
    val chequeContactId: Long?,
    val chequeContactName: String,
    @SerializedName("cheque_date")
    val chequeDate: String?,
    @SerializedName("cheque_bank_name")
    val chequeBankName: String,
    @SerializedName("cheque_bank_branch")
    val chequeBankBranch: String,
    @SerializedName("cheque_bank_image")
    val chequeBankImage: String,
    val disable: Boolean,
    val date: DateTime?,
): Serializable, MultiItemEntity {
    /**
     * The five codes are distinct Ints from 1 to 5, reachable without an instance.
     */
    companion object {
        const val BANK_TYPE = 1
        const val CASH_TYPE = 2
        const val WALLET_TYPE = 3
        const val CONTACT_TYPE = 4
        const val CHEQUE_TYPE = 5
    }
}
