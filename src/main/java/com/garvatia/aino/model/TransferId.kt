package com.garvatia.aino.model

import j9.b_2

/**
 * The id is nullable, so an instance can hold no transfer id.
 */
data class TransferId(
    @b_2("transfer_id") val id: Long?
)
