/*
 * Gson fills this wrapper's currency list from the JSON field currency_list.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class CurrencyData(
    @SerializedName("currency_list")
    val currencyList: List<CurrencyList> = ArrayList()
)
