package com.garvatia.aino.model

import j9.b_2

/**
 * Only this reset flag is carried. The class holds no other field.
 */
data class VerifyResult(
    @b_2("reset")
    var reset: Boolean
)
