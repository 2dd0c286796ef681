package com.garvatia.aino.model

import j9.b_2
import o7.a_2

/**
 * itemType satisfies a_2 and is read from "accept", holding INVITED (0) or ACCEPT (1).
 */
data class BusinessItems(
    @b_2("accept") override val itemType: Int, //0  1
    val id: Long,
    @b_2("financial_id") val financialId: Long,
    @b_2("reference_code") val referenceCode: String,
    val name: String,
    val image: Long,
    val type: SubBusinessType,
    val version: Int,
    @b_2("is_trial") val isTrial: Boolean,
    val expire: Boolean,
) : a_2 {
    /**
     * These constants name the two values itemType takes from the "accept" field.
     */
    companion object {
        const val INVITED = 0
        const val ACCEPT = 1
    }
}
