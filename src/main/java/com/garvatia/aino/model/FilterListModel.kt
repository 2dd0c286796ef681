/*
 * Holds one filter row for a multi-type list adapter: itemType selects the row layout, and
 * compare, text, bool, values and the paired number, date and price fields hold the filter's
 * values.
 */
package com.garvatia.aino.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.DateTime

data class FilterListModel(
    override val itemType: Int,
    var compare: FilterCompare,
    val name: String,
    val title: String,
    val drawable: Int,
    val sortable: Boolean,
    val financialDate: Boolean = false,
    var bool: Boolean = false,
    var type: Int = NONE_TYPE,
    var id: Long = 0L,
    var text: String = "",
    var number1: Double? = null,
    var number2: Double? = null,
    var date1: DateTime? = null,
    var date2: DateTime? = null,
    var price1: Long? = null,
    var price2: Long? = null,
    var values: List<String> = mutableListOf()
) : MultiItemEntity {
    /**
     * Codes for the type field, which defaults to NONE_TYPE (0).
     */
    companion object {
        const val NONE_TYPE = 0
        const val TEXT_TYPE = 1
        const val NUMBER_TYPE = 2
        const val PRICE_TYPE = 3
        const val DATE_TYPE = 4
        const val TAB_TYPE = 5
    }
}
