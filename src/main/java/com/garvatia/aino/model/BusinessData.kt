package com.garvatia.aino.model

import j9.b_2

/**
 * Despite its name, page is mapped from "page_size"; businessList defaults to empty.
 */
data class BusinessData(
    @b_2("page_size") val page: Int,
    @b_2("business_list") val businessList: MutableList<BusinessItems> = mutableListOf()
)
