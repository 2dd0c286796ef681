package com.garvatia.aino.model

import j9.b_2

/**
 * The b_2 annotation binds productId to the "product_id" key; token keeps its own name.
 */
class BazaarPayment(
    @b_2("product_id") val productId: String,
    val token: String,
)
