/*
 * Holds a mutable reset flag, read by Gson from the reset key.
 */
package com.garvatia.aino.model

import com.google.gson.annotations.SerializedName

data class VerifyResult(
    @SerializedName("reset")
    var reset: Boolean
)
